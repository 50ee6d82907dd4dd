package com.xiaomi.mtb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.activity.MtbBaseActivity;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import com.xiaomi.modem.ModemUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds two kinds of state. Static state is shared by every command item: the maps parsed from the
 * template, the main layout, the status view and the response handler. Per-instance state holds
 * the views and data of one item. Because the response handler and mDiagCommnadItem are static,
 * only one item at a time is tracked for a response.
 */
public class MtbDynamicSettingViewUtils {
    private static final String LOG_TAG = "MtbDynamicSettingViewUtils";

    // Variable definition of activity
    static MtbBaseActivity mView = null;
    static Context  mContext = null;
    private static OemHookAgent mMtbHookAgent = null;

    // Map definition for parsing <diag-ref list="">
    private static Map mMapDiagCommandInput = new HashMap();
    private static Map mMapDiagCommandOutput = new HashMap();
    private static Map mMapDiagCommandEnumInput = new HashMap();
    private static Map mMapDiagCommandEnumOutput = new HashMap();
    private static Map mMapDiagCommandBitmaskInput = new HashMap();
    private static Map mMapDiagCommandBitmaskOutput = new HashMap();
    private static Map mMapDiagCommandDefaultValueInput = new HashMap();
    private static Map mMapDiagCommandDefaultValueOutput = new HashMap();
    private static Map mMapDiagCommandFixedSize = new HashMap();
    private static Map mMapDiagCommandDesc = new HashMap();
    private static Map mMapDiagCommandTime = new HashMap();
    /**
     * Maps a command name to its head length as an Integer; the response handler unboxes the entry
     * for the current item.
     */
    private static Map mMapDiagCmdHeadLength = new HashMap();
    private static List mDiagCommandNameAutoList = new ArrayList();

    // Parser for parsing template xml.
    private static XmlPullParser mParserFile = null;
    private static XmlResourceParser mParserRes = null;

    // How many items of data in one row can be printed to UI.
    private static int mDataPrintMaxNum = 20;

    // Value ranges used to check the data that is input.
    private static final BigDecimal BIG_ZERO = new BigDecimal(0);
    private static final BigDecimal BIG_BYTE_MAX = new BigDecimal(127);
    private static final BigDecimal BIG_BYTE_MIN = new BigDecimal(-128);
    private static final BigDecimal BIG_SHORT_MAX = new BigDecimal(32767);
    private static final BigDecimal BIG_SHORT_MIN = new BigDecimal(-32768);
    private static final BigDecimal BIG_INT_MAX = new BigDecimal(Integer.MAX_VALUE);
    private static final BigDecimal BIG_INT_MIN = new BigDecimal(Integer.MIN_VALUE);
    private static final BigDecimal BIG_LONG_MAX = new BigDecimal(Long.MAX_VALUE);
    private static final BigDecimal BIG_LONG_MIN = new BigDecimal(Long.MIN_VALUE);
    /**
     * Unsigned bounds are built as 2 * signed max + 1: 127 + 127 + 1 = 255, 32767 * 2 + 1 = 65535,
     * 2147483647 * 2 + 1 = 4294967295.
     */
    private static final BigDecimal BIG_UBYTE_MAX = BIG_BYTE_MAX.add(BIG_BYTE_MAX).add(BigDecimal.valueOf(1L));
    private static final BigDecimal BIG_USHORT_MAX = BIG_SHORT_MAX.add(BIG_SHORT_MAX).add(BigDecimal.valueOf(1L));
    private static final BigDecimal BIG_UINT_MAX = BIG_INT_MAX.add(BIG_INT_MAX).add(BigDecimal.valueOf(1L));
    /**
     * 2 * 9223372036854775807 + 1 = 18446744073709551615 does not fit in a long, which is why
     * every bound is kept as a BigDecimal rather than a primitive.
     */
    private static final BigDecimal BIG_ULONG_MAX = BIG_LONG_MAX.add(BIG_LONG_MAX).add(BigDecimal.valueOf(1L));

    // Manage the layout of custom command.
    private static LinearLayout mLayoutMain = null;
    private static LinearLayout mLayoutOptStatus = null;
    private static TextView mTxtOptStatus = null;
    private static LinearLayout mLayoutTemplateExportPath = null;
    private static TextView mTxtTemplateExportPath = null;
    private static LinearLayout mLayoutBinaryDataExportPath = null;
    private static TextView mTxtBinaryDataExportPath = null;

    private static final int VIEW_INIT_IDLE = 0;
    private static final int VIEW_INIT_DONE = 1;

    /**
     * Starts at VIEW_INIT_IDLE; VIEW_INIT_DONE is the only other value defined.
     */
    private static int mViewInitState = VIEW_INIT_IDLE;
    /**
     * This numbering is the reverse of DATA_TYPE_DECIMALISM and DATA_TYPE_HEX below, where 0 means
     * decimal and 1 means hex, so the two must not be compared with each other directly.
     */
    static int mHexOrDec = 0; // 0: Hex , 1:Decimal
    static int mFirstData = 1; // 1: first data , 0: other
    private static boolean mShowDataType = false;
    private static boolean mTemplateImport = false;
    private static boolean mTemplateExport = false;

    private static boolean mBinaryDataImport = false;
    private static boolean mBinaryDataExport = false;

    static boolean mRfAntDataFlag = false;

    private static boolean mDiagSetFlag = false;
    private static boolean mShowOptView = false;

    // For splitter
    static int mDelimiter = 1; // 0: comma , 1:space
    /**
     * Same convention as mFirstData: 1 for the first item, 0 for the rest.
     */
    static int mFirstDelimiter = 1; // 1: first data , 0: other
    private static boolean mShowDelimiter = false;

    // AutoComplete input view.
    static AutoCompleteTextView mEdtSearchDiagCommandNameSearch = null;

    // Source of the xml parser.
    private static final int XML_PARSER_FILE = 0;
    private static final int XML_PARSER_RES = 1;

    // Display mode of the data.
    private static final int DATA_TYPE_DECIMALISM = 0;
    private static final int DATA_TYPE_HEX = 1;

    // Signedness of the data.
    private static final int SIGNED_DATA = 0;
    private static final int UNSIGNED_DATA = 1;

    /**
     * ISO-8859-1 maps each byte value 0 to 255 to exactly one char, so bytes turned into a String
     * and back with it come out unchanged.
     */
    private static final String ENCODING = "ISO-8859-1";

    // Data type definition
    private static final int DATA_TYPE_INVALID = 0;
    private static final int DATA_TYPE_RESERVE = 1;
    /**
     * Signed codes run 2 to 5 for 8 to 64 bits and the unsigned codes 6 to 9 follow in the same
     * order, so each unsigned code is its signed counterpart plus 4.
     */
    private static final int DATA_TYPE_INT8 = 2;
    private static final int DATA_TYPE_INT16 = 3;
    private static final int DATA_TYPE_INT32 = 4;
    private static final int DATA_TYPE_INT64 = 5;
    private static final int DATA_TYPE_UINT8 = 6;
    private static final int DATA_TYPE_UINT16 = 7;
    private static final int DATA_TYPE_UINT32 = 8;
    private static final int DATA_TYPE_UINT64 = 9;
    private static final int DATA_TYPE_STRING = 10;
    private static final int DATA_TYPE_STRING_NO_LIMIT = 11;
    private static final int DATA_TYPE_BOOL = 12;
    private static final int DATA_TYPE_COUNT = 13;
    private static final int DATA_TYPE_LOOP_END = 14;
    private static final int DATA_TYPE_IMEI_DEC = 15;
    private static final int DATA_TYPE_BYTEBUFFER = 16;
    private static final int DATA_TYPE_BYTES = 17;

    // Operation for number update of loop-end-type.
    private static final int DATA_LOOP_END_ADD = 0;
    private static final int DATA_LOOP_END_DEL = 1;

    /**
     * Each mask is a distinct bit, so masks can be combined with |; for example SHOW_STATUS_OFF |
     * DATA_DEFAULT_ON is 3. NORMAL is 0, meaning no bit set.
     */
    public static final int DATA_VIEW_MASK_NORMAL = 0;
    public static final int DATA_VIEW_MASK_SHOW_STATUS_OFF = 1;
    public static final int DATA_VIEW_MASK_DATA_DEFAULT_ON = 2;
    public static final int DATA_VIEW_MASK_LOOP_END_VIEW_ADD = 4;

    // Notify the diag command should be packed in the call back of another thread.
    private static final int EVENT_ITEM_DIAG_CMD_SEND = 1;

    // The delimiter for splitting data.
    private static final int DELIMITER_COMMA = 0;
    private static final int DELIMITER_SPACE = 1;

    // We should keep the consistency between state and strings.
    // All supported states.
    private static final int STATE_TIMER_START = 0;
    private static final int STATE_TIMER_STOP = 1;
    private static final int STATE_TEMPLATE_IMPORT = 3;
    private static final int STATE_BINARY_DATA_IMPORT = 4;

    private static final String COLOR_BG_DIAG_COMMAND_ID = "#4EEE94";

    private static final String COLOR_BG_DEFAULT_VALUE = "#0BA683";
    private static final String COLOR_TXT_INFO_NAME = "#F50A12";

    private static final String COLOR_BG_DIAG_COMMAND_DATA = "#A4D3EE";
    private static final String COLOR_BG_TEST_VALUE = "#FF0000";

    // Max byte length of data area in diag command
    private static final int DIAG_COMMAND_DATA_BYTE_MAX_LEN = 65536 + 10;


    // Mapping between states and displayed strings.
    private static final String ITEM_STATUS_MTB_START = "Please select the action you want to perform.";
    private static final String ITEM_STATUS_MTB_OPT_EXPIRED = "The operation response is expired.";
    private static final String ITEM_STATUS_MTB_SETTING = "Operating...";
    private static final String ITEM_STATUS_MTB_INIT_FAIL = "MTB init failed.";
    private static final String ITEM_STATUS_MTB_NO_REPEAT_OPT = "Do not repeat operation.";
    private static final String ITEM_STATUS_MTB_FAIL_PARSE_DATA_FORMART  = "Failed to parse the data format of this item.";
    private static final String ITEM_STATUS_MTB_INVALID_CHAR_DATA_FORMART = "Invalid char exist in data format of this item.";
    private static final String ITEM_STATUS_MTB_NOT_SUPPORT_DATA_FORMART = "Not Support the data formatting display of this item.";
    private static final String ITEM_STATUS_MTB_DATA_TYPE_INVALID = "Data type of data-format is invalid.";
    private static final String ITEM_STATUS_MTB_DATA_SIZE_INVALID = "Data size of data-format is invalid.";
    private static final String ITEM_STATUS_MTB_DATA_FORMAT_VIEW_INVALID = "Data format view invalid.";
    private static final String ITEM_STATUS_MTB_INVALID_DATA = "Data format invalid, refer to the initial specification.";
    private static final String ITEM_STATUS_MTB_MAIN_VIEW_NOT_INIT = "Main view not inited.";
    private static final String ITEM_STATUS_MTB_FAIL_PARSE_ENUM_FORMART  = "Fail to parse the enum format string.";
    private static final String ITEM_STATUS_MTB_INVALID_CHAR_ENUM_FORMART  = "Enum format string contains invalid char.";
    private static final String ITEM_STATUS_MTB_FAIL_PARSE_BITMASK_FORMART  = "Fail to parse the bitmask format string.";
    private static final String ITEM_STATUS_MTB_NOT_ALLOWED_ENUM_BITMASK  = "Can not config the enum and bitmask format at the same time.";
    private static final String ITEM_STATUS_MTB_BITMASK_CONFIG_ERROR  = "The bitmask-type data element config error.";
    private static final String ITEM_STATUS_MTB_DATA_COUNT_ELE_INVALID = "The count-type data element is invalid.";
    private static final String ITEM_STATUS_MTB_DATA_COUNT_MAX_INVALID = "The count-type data max is invalid.";
    private static final String ITEM_STATUS_MTB_DATA_COUNT_MIN_INVALID = "The count-type data min is invalid.";
    private static final String ITEM_STATUS_MTB_DATA_COUNT_ELE_CFG_ERROR  = "The count-type data element config error.";
    private static final String ITEM_STATUS_MTB_LOOP_END_VIEW_INIT_FAIL = "The loop-end-type view init fail.";
    private static final String ITEM_STATUS_MTB_DATA_COUNT_VAL_INVALID = "The count-type data value is invalid.";
    private static final String ITEM_STATUS_MTB_DATA_LOOP_END_CONFIG_FAIL = "The loop-end-type data format config error.";
    private static final String ITEM_STATUS_MTB_DATA_COUNT_UPDATE_FAIL = "The count-type data update fail.";
    private static final String ITEM_STATUS_MTB_DATA_NULL  = "Data of diag command is emtpy.";
    private static final String ITEM_STATUS_MTB_DATA_FORMART_FILED_NULL = "The filed of data format is null.";
    private static final String ITEM_STATUS_MTB_FORMAT_BYTE_OUT_OF_RANGE  = "The signed byte is out of range, should be: -128 ~ 127.";
    private static final String ITEM_STATUS_MTB_FORMAT_SHORT_OUT_OF_RANGE  = "The signed short is out of range, should be: -32768 ~ 32767.";
    private static final String ITEM_STATUS_MTB_FORMAT_INT_OUT_OF_RANGE  = "The signed int is out of range, should be: -2147483648 ~ 2147483647.";
    private static final String ITEM_STATUS_MTB_FORMAT_LONG_OUT_OF_RANGE  = "The signed long is out of range, should be: -9223372036854775808 ~ 9223372036854775807.";
    private static final String ITEM_STATUS_MTB_FORMAT_UBYTE_OUT_OF_RANGE  = "The unsigned byte is out of range, should be: 0 ~ 255.";
    private static final String ITEM_STATUS_MTB_FORMAT_USHORT_OUT_OF_RANGE  = "The unsigned short is out of range, should be: 0 ~ 65535.";
    private static final String ITEM_STATUS_MTB_FORMAT_UINT_OUT_OF_RANGE  = "The unsigned int is out of range, should be: 0 ~ 4294967295.";
    private static final String ITEM_STATUS_MTB_FORMAT_ULONG_OUT_OF_RANGE  = "The unsigned long is out of range, should be: 0 ~ 0xFFFFFFFFFFFFFFFF.";
    private static final String ITEM_STATUS_MTB_STRING_DATA_PARSE_FAIL  = "Failed to parse string data.";
    private static final String ITEM_STATUS_MTB_INPUT_DATA_INVALID_CHAR  = "The data you input contains invalid char.";
    private static final String ITEM_STATUS_MTB_INPUT_ENUM_NOT_SUPPORTED  = "The enum value you input is not supported.";
    private static final String ITEM_STATUS_MTB_INPUT_STRING_OUT_OF_RANGE  = "The length of string you input is out of range.";
    private static final String ITEM_STATUS_MTB_INPUT_DATA_TYPE_INVALID  = "The data type you input is invalid.";
    private static final String ITEM_STATUS_MTB_DATA_FORMAT_MISMATCH  = "Data and Format is mismatched.";
    private static final String ITEM_STATUS_MTB_DATA_LENGTH_TOO_SHORT  = "Data length is not enough to parse.";
    private static final String ITEM_STATUS_MTB_DATA_BOOL_OUT_OF_RANGE  = "The boolean value is out of range, should be: 0 or 1.";
    private static final String ITEM_STATUS_MTB_DATA_BYTE_OUT_OF_RANGE  = "Data byte is out of range, should be 0 ~ 255.";
    private static final String ITEM_STATUS_MTB_DATA_LEN_ERROR  = "Data length is mismatch.";
    private static final String ITEM_STATUS_MTB_DATA_UPDATE_FAIL  = "Failed to update data view.";
    private static final String ITEM_STATUS_MTB_DATA_NULL_FOR_UPDATE = "Update data failed, data is empty.";
    private static final String ITEM_STATUS_MTB_DATA_ALLOC_FAILED = "Failed to alloc data space.";
    private static final String ITEM_STATUS_MTB_DATA_ARRAY_SIZE_INVALID = "The size of data array is not valid.";

    // Mapping for the status and color of the item
    private static final String COLOR_BG_INPUT = "#A4DAF9";
    private static final String COLOR_TXT_INPUT = "#F50A12";
    private static final String COLOR_BG_OUTPUT = "#AACFE4";
    private static final String COLOR_TXT_OUTPUT = "#F50A12";
    private static final String ITEM_STATUS_OPT_SUCCESS = "The operation is successful.";

    // Following strings are added for IMEI support
    private static final int DATA_IMEI_BCD_SIZE = 15;
    /**
     * Matches the 9-digit HEX form named in ITEM_STATUS_MTB_IMEI_HEX_INVALID; the 15-digit BCD
     * form goes with DATA_IMEI_BCD_SIZE.
     */
    private static final int DATA_IMEI_HEX_SIZE = 9;

    private static final String ITEM_STATUS_MTB_IMEI_DATA_EMPTY = "IMEI Data is empty";
    private static final String ITEM_STATUS_MTB_IMEI_HEX_INVALID = "IMEI HEX value must be a 9 digit hex number";
    private static final String ITEM_STATUS_MTB_IMEI_BCD_INVALID = "IMEI BCD value must be a 15 digit decimal number";

    // Extended diag params when generating template mtb
    private static final String MTB_PATH_TEMPLATE = "mtb/template/";
    private static final String MTB_PATH_DIAG_COMMAND = "mtb/diagcommand/";
    private static final String MTB_ASSETS_TEMPLATE_DIAG_COMMAND_FILE_NAME = "diag_command_data_format.xml";

    // For store data objects which are shared by the get and set.
    private static FileOutputStream mTemplateXmlFileOutputStream = null;

    private static Map mDiagCommnadSetButtonMap = new HashMap();

    private static int mDiagCommnadSetButtonId = 0;
    /**
     * The one item whose command response is expected. The static handler reads its data and its
     * current item name, so it must be set before a response can arrive.
     */
    private static MtbDynamicSettingViewUtils mDiagCommnadItem = null;

    private static boolean mTmpLogPrintFlag;
    private LinearLayout mLayoutOpt = null;

    private static int mItemInputFlag = 0;
    private static int mItemOutputFlag = 0;
    private static Map mMapInputRemoveMember = new HashMap();
    private static Map mMapOutputRemoveMember = new HashMap();

    private static Spinner mHexOrDecSpn = null;
    public Button mBtnViewShow = null;
    public Button mBtnDiagCommandSend = null;

    private LinearLayout mItemDCSetButtonLayout =  null;
    private LinearLayout mItemDescLayout =  null;
    private TextView mItemDescTxt =  null;

    private LinearLayout mItemInputLayout = null;
    private TextView mItemInputTxt = null;
    private TextView mItemInputBinaryTxt = null;
    private LinearLayout mItemOutputLayout = null;
    private TextView mItemOutputTxt = null;
    private TextView mItemOutputBinaryTxt = null;

    private Map mMapInputViewDesc = new HashMap();
    private Map mMapOutputViewDesc = new HashMap();
    private Map mMapInputViewData = new HashMap();
    private Map mMapOutputViewData = new HashMap();

    private Map mMapInputDataDesc = new HashMap();
    private Map mMapOutputDataDesc = new HashMap();
    private Map mMapInputDataEdit = new HashMap();
    private Map mMapOutputDataEdit = new HashMap();
    private Map mMapInputDataEnum = new HashMap();
    private Map mMapOutputDataEnum = new HashMap();
    Map mMapInputBitCheck = new HashMap();
    Map mMapOutputBitCheck = new HashMap();
    private Map mMapInputBitDesc = new HashMap();
    private Map mMapOutputBitDesc = new HashMap();
    private Map mMapInputBitLayt = new HashMap();
    private Map mMapOutputBitLayt = new HashMap();

    private static List mListItemView = new ArrayList();

    private Button mBtnDefValue = null;

    private Button mBtnSend = null;

    private boolean mShowInputBinaryView = true;
    private boolean mShowOutputBinaryView = true;

    private List mListInputRemoveMember = new ArrayList();
    private List mListOutputRemoveMember = new ArrayList();

    boolean mCntViewState = true;

    // Views and bounds of the loop-end-type data.
    private Button mInputBtnLoopEndAdd = null;
    private Button mOutputBtnLoopEndAdd = null;
    private Button mInputBtnLoopEndDel = null;
    private Button mOutputBtnLoopEndDel = null;
    private LinearLayout mInputLayoutLoopEnd = null;
    private LinearLayout mOutputLayoutLoopEnd = null;
    private int mInputLoopEndTypeMin = -1;
    private int mOutputLoopEndTypeMin = -1;
    private int mInputLoopEndTypeMax = -1;
    private int mOutputLoopEndTypeMax = -1;
    private int mInputLoopEndIdxStart = -1;
    private int mOutputLoopEndIdxStart = -1;

    private boolean mDefaultFlag = true;

    private static XmlSerializer mTemplateXmlSerializer = null;
    private static int mInputDataType = DATA_TYPE_INVALID;
    private static int mOutputDataType = DATA_TYPE_INVALID;
    /**
     * Created during class initialisation with the no-argument constructor, so it binds to the
     * Looper of whichever thread first loads this class; that thread must have a Looper or the
     * constructor throws. Every response goes to the item held in mDiagCommnadItem at the time the
     * message is handled, not at the time it was sent.
     */
    static Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EVENT_ITEM_DIAG_CMD_SEND:
                        /*The AsyncResult we get are:
                         *            userObj        result
                         * success    param          byte[]
                         * fail       null           byte[].length==0
                         * error      null           exception
                         */
                        AsyncResult ar = (AsyncResult) msg.obj;
                        // A null AsyncResult is ignored entirely: no data is released, the send
                        // button is not reset and no status is shown.
                        if (ar != null) {
                            // Every branch that has a result object resets the send button with
                            // onInitBtnSend. The failure branches call onDataRelease first, while
                            // the payload branch hands the bytes to onResponseUpdate instead.
                            if (ar.result == null) {
                                mDiagCommnadItem.onDataRelease();
                                onInitBtnSend();
                                log("Send failed");
                                MtbDynamicSettingViewUtils.onUpdateDiagCommandOptStatus("Diag command send failed.", MtbDynamicSettingViewUtils.COLOR_BG_TEST_VALUE);
                            } else if (ar.result instanceof String) {
                                String tip_text = "[Input]" +
                                                  "diag command send ok," +
                                                  "[Rsp]" + (String) ar.result;
                                log(tip_text);
                                mDiagCommnadItem.onDataRelease();
                                onInitBtnSend();
                                MtbDynamicSettingViewUtils.onUpdateDiagCommandOptStatus(tip_text, MtbDynamicSettingViewUtils.COLOR_BG_DEFAULT_VALUE);
                            } else {
                                byte[] rsp = (byte[]) ar.result;
                                // An empty array is the failure case from the table above.
                                if (rsp.length == 0) {
                                    log("Send failed, result.length==0");
                                    mDiagCommnadItem.onDataRelease();
                                    onInitBtnSend();
                                    MtbDynamicSettingViewUtils.onUpdateDiagCommandOptStatus("Diag command send failed, result.length==0", MtbDynamicSettingViewUtils.COLOR_BG_TEST_VALUE);
                                } else {
                                    // get head len of this diag command
                                    int headLen = Integer.parseInt(mDiagCommnadItem.onGetItemHeadLength());
                                    // A response exactly as long as the command head carries no
                                    // payload, so it is reported as a failure rather than parsed.
                                    // The head length is looked up by the current item name, so
                                    // that name must have an entry in mMapDiagCmdHeadLength.
                                    if (rsp.length == headLen) {
                                        log("Send failed, result.length==headLen");
                                        mDiagCommnadItem.onDataRelease();
                                        onInitBtnSend();
                                        MtbDynamicSettingViewUtils.onUpdateDiagCommandOptStatus("Diag command send failed, result.length==headLen", MtbDynamicSettingViewUtils.COLOR_BG_TEST_VALUE);
                                    } else {
                                        log("Send success, byte[].length=" + rsp.length);
                                        mDiagCommnadItem.onResponseUpdate(rsp);
                                        onInitBtnSend();
                                    }
                                }
                            }
                        }

                        break;
                    case STATE_TEMPLATE_IMPORT:
                        onTemplateImportHdl(msg.getData());
                        break;
                    case STATE_BINARY_DATA_IMPORT:
                        onBinaryDataImportHdl(msg.getData());
                        break;
                    default:
                        break;
                }
            }
        };

    private int mLoopEndCurNum = 0;

    private EditText mInputEdtBinaryData = null;
    private EditText mOutputEdtBinaryData = null;

    private LinearLayout mLayoutInputBinaryData = null;
    private LinearLayout mLayoutOutputBinaryData = null;

    private LinearLayout mLayoutInputBinaryTxt = null;
    private LinearLayout mLayoutOutputBinaryTxt = null;

    private TextView mTxtSplitter = null;
    private TextView mTxtEndSplitter = null;

    private LinearLayout mLayoutSplitter = null;
    private LinearLayout mLayoutEndSplitter = null;

    private byte[] mInputBinaryData = null;
    private byte[] mOutputBinaryData = null;

    private int mInputBinaryDataLen = 0;
    private int mOutputBinaryDataLen = 0;

    private int[] mInputBytebufferDataType = null;
    private int[] mOutputBytebufferDataType = null;

    private int mDataTypeZip = 0;

    private int mInputDataViewUpdateIgnore = 0;
    private int mOutputDataViewUpdateIgnore = 0;
    private int mInputFormatViewUpdateIgnore = 0;
    private int mOutputFormatViewUpdateIgnore = 0;

    private String mStrCurViewItem = null;
    private String mStrCurViewInputItemFormat = null;
    private String mStrCurViewOutputItemFormat = null;

    /**
     * Passes every message straight to the base Handler. Like mHandler, it binds to the Looper of
     * the thread that creates this item, so items must be created on a thread that has one.
     */
    Handler mItemHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

    /**
     * Sets up the input side before the output side for the same item name.
     */
    public MtbDynamicSettingViewUtils(String itemName) {
        log("Constructor, itemName: " + itemName);
        onInitInputItemInfo(itemName);
        onInitOutputItemInfo(itemName);
    }

    /**
     * Delegates with rfAntFlag and the two trailing flags set to false.
     */
    public static boolean onInit(MtbBaseActivity activity, LinearLayout layoutMain, LinearLayout layoutOptStatus,
            TextView txtOptStatus, OemHookAgent hookAgent, AutoCompleteTextView edtSearch, boolean flag0,
            boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5) {
        log("onInit");
        return onInit(activity, layoutMain, layoutOptStatus, txtOptStatus, hookAgent, edtSearch, flag0, flag1, flag2,
                flag3, flag4, flag5, false, false, false);
    }

    /**
     * Same as the shorter overload but passes rfAntFlag through; the two trailing flags are still
     * false.
     */
    public static boolean onInit(MtbBaseActivity activity, LinearLayout layoutMain, LinearLayout layoutOptStatus,
            TextView txtOptStatus, OemHookAgent hookAgent, AutoCompleteTextView edtSearch, boolean flag0,
            boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean rfAntFlag) {
        log("onInit, rfAntFlag: " + rfAntFlag);
        return onInit(activity, layoutMain, layoutOptStatus, txtOptStatus, hookAgent, edtSearch, flag0, flag1, flag2,
                flag3, flag4, flag5, rfAntFlag, false, false);
    }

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
                    mView.onCreateFileOpenDialog(mHandler, STATE_TEMPLATE_IMPORT, null).show();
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
                    onTemplateExportHdl();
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
                    mView.onCreateFileOpenDialog(mHandler, STATE_BINARY_DATA_IMPORT, null).show();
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
                    onBinaryDataExportHdl();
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

    public static void onClearFixView(){
        log("onClearFixView");

        // Without the main layout the fixed views cannot be detached, so their references are left
        // as they are.
        if(mLayoutMain == null){
            log("mLayoutMain is null");
            return;
        }

        if(mEdtSearchDiagCommandNameSearch != null){
            // Each removed view is nulled so a repeated call only logs instead of removing it
            // again.
            mLayoutMain.removeView(mEdtSearchDiagCommandNameSearch);
            mEdtSearchDiagCommandNameSearch = null;
        }else{
            log("mEdtSearchDiagCommandNameSearch is null");
        }

        if(mLayoutTemplateExportPath != null){
            mLayoutMain.removeView(mLayoutTemplateExportPath);
            mLayoutTemplateExportPath = null;
        }else{
            log("mLayoutTemplateExportPath is null");
        }

        if(mLayoutBinaryDataExportPath != null) {
            mLayoutMain.removeView(mLayoutBinaryDataExportPath);
            mLayoutBinaryDataExportPath = null;
        }else{
            log("mLayoutBinaryDataExportPath is null");
        }
    }

    public static void onDrawDefaultView(){
        onDraw(2);
    }

    public static void onDraw(int show_mask){
        log("onDraw, show_mask = " + show_mask);

        if(!isViewInitDone()){
            log("modem item view not init");
            onUpdateOptStatusView(true, "Main view not inited.");
            return;
        }

        // mDiagCommnadItem is set to each item before its views are built, so after the loop it
        // holds the last non-null item.
        for(MtbDynamicSettingViewUtils item : (List<MtbDynamicSettingViewUtils>) mListItemView){
            if(null != item){
                mDiagCommnadItem = item;
                if(item.mInputBinaryData == null){
                    item.onInitInputView(2);
                }else{
                    item.onInitInputView(show_mask);
                }

                if(item.mOutputBinaryData == null){
                    item.onInitOutputView(2);
                }else{
                    item.onInitOutputView(show_mask);
                }
            }
        }
    }

    public static void onClear(){
        log("onClear");

        if(!isViewInitDone()){
            log("modem item view not init");
            return;
        }

        for(MtbDynamicSettingViewUtils item : (List<MtbDynamicSettingViewUtils>) mListItemView){
            if(null != item){
                item.onClearInputDiagCommandFormatView();
                item.onClearOutputDiagCommandFormatView();
                item.onClearInputTxtView();
                item.onClearInputBinaryDataView();
                item.onClearOutputTxtView();
                item.onClearOutputBinaryDataView();
                item.onClearSplitterView();
                item.onClearItemDescView();
                item.onClearEndSplitterView();
                item.onClearOptView();
            }
        }

        //清除每个Diag Command Item的Send Pkt之后还要清除Diag Send Column
        if(true == mRfAntDataFlag) {
            // The set button column and its id counter are reset only when mRfAntDataFlag is set;
            // otherwise the map and id carry over to the next draw.
            onClearDiagSetButtonView();
            mDiagCommnadSetButtonMap.clear();
            mDiagCommnadSetButtonId = 0;
        }

        // The list is emptied last, after every item has removed its own views.
        mListItemView.clear();
    }
    public static void onClearContext(){
        log("onClearContext");

        mView = null;
        mContext = null;

        mLayoutMain = null;
        mLayoutOptStatus = null;
        mTxtOptStatus = null;

        mEdtSearchDiagCommandNameSearch = null;

        mShowDataType = false;
        mShowDelimiter = false;

        mTemplateImport = false;
        mTemplateExport = false;
        mBinaryDataImport = false;
        mBinaryDataExport = false;
    }
    public static void onClearAll(){
        log("onClearAll");

        // Order matters: onClearFixView needs mLayoutMain, which onClearContext nulls, so swapping
        // them would leave the fixed views attached.
        onClear();
        onClearFixView();
        onClearContext();

        setViewInitIdle();
    }

    public static void onDrawOneItem(String itemName){
        log("onDrawItem, itemName = " + itemName);

        if(!isViewInitDone()){
            log("modem item view not init");
            onUpdateOptStatusView(true, "Main view not inited.");
            return;
        }

        // Clears every item first, so only the named item is drawn afterwards.
        onClear();
        onNewItemView(itemName);
        onDraw(2);
    }

    public static void onParseXmlFromXmlPath(String fileFullPath){
        log("onParseXmlFromXmlPath, fileFullPath = " + fileFullPath);
        if(fileFullPath == null){
            log("fileFullPath is null");
            return;
        }

        try {
            File path = new File(fileFullPath);
            FileInputStream inStream = new FileInputStream(path);
            mParserFile = Xml.newPullParser();
            mParserFile.setInput(inStream, "utf-8");
            // Parse type 0 makes the helpers read from mParserFile.
            onParseXml(0);
        }catch (Exception e){
            log("onParseXmlFromXmlPath: " + e);
            e.printStackTrace();
        }
    }

    public static void onParseXmlFromResource(int res){
        log("onParseXmlFromResource, res = " + res);
        if(mContext == null){
            log("mContext is null");
            return;
        }

        // Unlike the file and asset paths this is not wrapped in a catch, so a bad resource id
        // throws to the caller.
        mParserRes = mContext.getResources().getXml(res);
        onParseXml(1);
    }

    public static void onParseXmlFromAssetsPath(String fileAssetsPath){
        log("onParseXmlFromAssetsPath, fileAssetsPath = " + fileAssetsPath);
        if(fileAssetsPath == null){
            log("fileAssetsPath is null");
            return;
        }

        try {
            // A null mContext fails here inside the try and is only logged.
            InputStream inStream = mContext.getResources().getAssets().open(fileAssetsPath);
            mParserFile = Xml.newPullParser();
            mParserFile.setInput(inStream, "utf-8");
            onParseXml(0);
        }catch (Exception e){
            log("onParseXmlFromAssetsPath: " + e);
            e.printStackTrace();
        }
    }

    public static void onUpdateDiagCommandNameAutoList(String diagCommandName){
        log("onUpdateDiagCommandNameAutoList, diagCommandName = " + diagCommandName);
        if(diagCommandName == null){
            log("diagCommandName is null");
            return;
        }

        // A linear scan keeps duplicates out; cost grows with the list size.
        for (int i = 0; i < mDiagCommandNameAutoList.size(); i++) {
            if(diagCommandName.equals(mDiagCommandNameAutoList.get(i))){
                log("This DiagCommand Name is exist");
                return;
            }
        }

        mDiagCommandNameAutoList.add(diagCommandName);
    }

    // parseType 0 reads from mParserFile, otherwise from mParserRes
    private static int getXmlEventType(int parseType){
        try {
            if (parseType == 0) {
                return mParserFile.getEventType();
            }
            return mParserRes.getEventType();
        } catch (Exception e) {
            log("Got exception while loading rules engine " + e);
            e.printStackTrace();
            // 0 is XmlPullParser.START_DOCUMENT, so a read failure looks like the start of a
            // document, not an error.
            return 0;
        }
    }

    private static String getXmlTypeName(int parseType){
        try {
            if (parseType == 0) {
                return mParserFile.getName();
            }
            return mParserRes.getName();
        } catch (Exception e) {
            log("Got exception while loading rules engine " + e);
            e.printStackTrace();
            return null;
        }
    }

    private static int nextXmlType(int parseType){
        try {
            if (parseType == 0) {
                return mParserFile.next();
            }
            return mParserRes.next();
        } catch (Exception e) {
            log("Got exception while loading rules engine " + e);
            e.printStackTrace();
            // A failed read ends the parse as the end of the document would.
            return XmlPullParser.END_DOCUMENT;
        }
    }

    private static String getXmlText(int parseType){
        try {
            if (parseType == 0) {
                return mParserFile.getText();
            }
            return mParserRes.getText();
        } catch (Exception e) {
            log("Got exception while loading rules engine " + e);
            e.printStackTrace();
            return null;
        }
    }

    private static String getXmlAttributeValue(int parseType, String attrName){
        try {
            if (parseType == 0) {
                return mParserFile.getAttributeValue(null, attrName);
            }
            return mParserRes.getAttributeValue(null, attrName);
        } catch (Exception e) {
            log("Got exception while loading rules engine " + e);
            e.printStackTrace();
            return null;
        }
    }

    // parserType 0 reads from mParserFile, 1 reads from mParserRes
    private static void onParseXml(int parserType) {
        log("onParseXml, parserType = " + parserType);
        // Only 0 (file parser) and 1 (resource parser) are accepted. Each needs its parser set
        // before this call.
        if (0 != parserType && 1 != parserType) {
            log("parserType is invalid");
            return;
        }

        if (0 == parserType && null == mParserFile) {
            log("XML_PARSER_FILE have no parser");
            return;
        }

        if (1 == parserType && null == mParserRes) {
            log("XML_PARSER_RES have no parser");
            return;
        }

        try {
            int iEvType = getXmlEventType(parserType);

            String strName = null;
            String strEnum = null;

            String strInputDiagCommandFieldForList = "";
            String strInputDiagCommandFieldAll = "";
            String strInputDiagCommandEnumAll = "";
            String strInputDiagCommandBitmaskAll = "";

            String strOutputDiagCommandFieldForList = "";
            String strOutputDiagCommandFieldAll = "";

            String strField = null;

            String strDescription = null;
            String strTime = null;
            String strHeadLenght = null;

            String strIOType = null;
            String strDiagCommandBitmask = null;
            int iInputMemberIndex = 0;
            int iOutputMemberIndex = 0;
            List listInputRemoveMember = null;
            List listOutputRemoveMember = null;
            // The loop keeps state for a single command at a time across events. Values gathered
            // at start tags are committed at the matching end tags.
            while (XmlPullParser.END_DOCUMENT != iEvType) {
                if (XmlPullParser.START_DOCUMENT == iEvType) {
                    tmpLog("begin to load diag command information");
                } else {
                    if (XmlPullParser.START_TAG == iEvType) {
                        String strTemp = getXmlTypeName(parserType);
                        if ("DiagCommandData".equals(strTemp)) {
                            // Fresh lists per command keep the hidden-index lists stored for
                            // different commands separate.
                            listInputRemoveMember = new ArrayList();
                            listOutputRemoveMember = new ArrayList();
                            strName = getXmlAttributeValue(parserType,
                                                           "name");
                            if (strName != null) {
                                strName = strName.trim();
                            }
                            tmpLog("BEGIN--DiagCommandData, name: " + strName);
                            // A missing name is only logged. Members are not appended and the
                            // command is not stored at its end tag.
                            if (null == strName) {
                                log("diag name can't be null");
                            }

                            strDescription = getXmlAttributeValue(parserType,
                                                           "description");
                            if (strDescription != null) {
                                strDescription = strDescription.trim();
                            }

                            strTime = getXmlAttributeValue(parserType,
                                                           "time");
                            if (strTime != null) {
                                strTime = strTime.trim();
                            }
                            tmpLog("time: " + strTime);
                            if (null == strTime) {
                                strTime = "3000"; // Default time value is 3000ms
                                log("diag name will be set to 3000 ms");
                            }

                            strHeadLenght = getXmlAttributeValue(parserType,
                                                           "headLength");
                            if (strHeadLenght != null) {
                                strHeadLenght = strHeadLenght.trim();
                            }
                            tmpLog("headLength: " + strHeadLenght);
                            if (null == strHeadLenght) {
                                strHeadLenght = "0"; // Default head length is 0
                                log("null head length will be set to 0");
                            }
                        } else if ("input".equals(strTemp)) {
                            strIOType = "input";
                        } else if ("output".equals(strTemp)) {
                            strIOType = "output";
                        } else if ("Member".equals(strTemp)) {
                            strField = getXmlAttributeValue(parserType,
                                                            "name");
                            tmpLog("    BEGIN--Member, strField: " + strField);
                            if (strField != null) {
                                strField = strField.trim();
                            }

                            String strRWType = getXmlAttributeValue(parserType,
                                                           "type");
                            tmpLog("    BEGIN--Member, strFieldType: " + strRWType);
                            if (strRWType != null) {
                                strRWType = strRWType.trim();
                            }
                            String strSize = getXmlAttributeValue(parserType, "sizeOf");
                            tmpLog("    BEGIN--Member, strSize: " + strSize);
                            if (strSize != null) {
                                strSize = strSize.trim();
                            }

                            String strHide = getXmlAttributeValue(parserType, "hide");
                            tmpLog("    BEGIN--Member, strHide: " + strHide);
                            // Only the exact, untrimmed, case-sensitive value "true" hides a
                            // member.
                            if ((strHide != null) && (strHide.equals("true"))) {
                                if (strIOType != null) {
                                    if (strIOType.equals("input")) {
                                        // These lists are created only at a DiagCommandData start
                                        // tag, so a hidden Member before any command makes this
                                        // add throw, and the catch below ends the whole parse.
                                        listInputRemoveMember.add(Integer.valueOf(iInputMemberIndex));
                                        tmpLog("strName = " + strName + " listInputRemoveMember = " + listInputRemoveMember);
                                    } else if (strIOType.equals("output")) {
                                        listOutputRemoveMember.add(Integer.valueOf(iOutputMemberIndex));
                                        tmpLog("strName = " + strName + " listOutputRemoveMember = " + listOutputRemoveMember);
                                    }
                                } else {
                                    log("the strIOType is null");
                                }
                            }

                            // Both counters advance on every Member, in input and output alike,
                            // and reset only when a command ends. A hidden index is therefore the
                            // Member's position among all Members of the command so far.
                            iInputMemberIndex++;
                            iOutputMemberIndex++;

                            // Counters were already advanced above, so a skipped member still
                            // takes an index.
                            if ((null != strField) &&
                                    (null != strRWType) &&
                                    (null != strName)) {
                                // Identity comparison works only because strIOType is only ever
                                // set to the literals "input" or "output", which are interned
                                // constants; assigning it from a parsed string would make every
                                // check like this one false.
                                if ("input" == strIOType) {
                                    // Each member appends "(type,size)field:". For example type
                                    // "u8", sizeOf "1" and name "mode" give "(u8,1)mode:". A
                                    // missing sizeOf appears as "(u8,null)mode:".
                                    strInputDiagCommandFieldAll += "(" + strRWType + "," + strSize + ")" + strField + ":";
                                    // This key has no trailing colon and starts with the command
                                    // name, e.g. "CMD(u8,1)mode". It keys the enum, bitmask and
                                    // default-value maps and is cleared at each Member end, so it
                                    // only names the current member.
                                    strInputDiagCommandFieldForList += strName + "(" + strRWType + "," + strSize + ")" + strField;
                                } else if ("output" == strIOType) {
                                    strOutputDiagCommandFieldAll += "(" + strRWType + "," + strSize + ")" + strField + ":";
                                    strOutputDiagCommandFieldForList += strName + "(" + strRWType + "," + strSize + ")" + strField;
                                }
                            } else {
                                log("the field and field type can't be null");
                            }
                        } else if ("Enum".equals(strTemp)) {
                            strEnum = getXmlAttributeValue(parserType,
                                                            "name");
                            tmpLog("    BEGIN--Enum, strEnum: " + strEnum);

                            String strEnumValue = getXmlAttributeValue(parserType,
                                                           "value");
                            tmpLog("      " + strEnum + ": " + strEnumValue);
                            if ((null != strEnum) &&
                                    (null != strEnumValue)) {
                                // Entries accumulate as "(value)name:", e.g. value "0" and name
                                // "OFF" give "(0)OFF:". They are stored under the member key when
                                // the Member end tag arrives, so Enum elements must sit inside
                                // their Member.
                                strInputDiagCommandEnumAll += "(" + strEnumValue + ")" + strEnum + ":";
                            } else {
                                log("the strEnum and strEnumValue type can't be null");
                            }
                        } else if ("Bitmask".equals(strTemp)) {
                            tmpLog("    BEGIN--Bitmask, strDiagCommandBitmask: " + strDiagCommandBitmask);
                            strDiagCommandBitmask = getXmlAttributeValue(parserType,
                                                                        "name");
                            String strBit = getXmlAttributeValue(parserType,
                                                           "bit");
                            tmpLog("      " + strDiagCommandBitmask + ": " + strBit);
                            if ((null != strDiagCommandBitmask) && (null != strBit)) {
                                // Same accumulation as enums, as "(bit)name:", and stored at the
                                // Member end tag.
                                strInputDiagCommandBitmaskAll +=  "(" + strBit + ")" + strDiagCommandBitmask + ":";
                            } else {
                                log("the strDiagCommandBitmask and strBitValue can't be null");
                            }
                        } else {
                            // An unknown start tag is only logged. Its end tag, handled below,
                            // discards the current command's state.
                            tmpLog("*************Invalid diag command type start: " + strTemp);
                        }

                    } else if (XmlPullParser.END_TAG == iEvType) {
                        String strTemp = getXmlTypeName(parserType);
                        if ("DiagCommandData".equals(strTemp)) {
                            tmpLog("END--DiagCommandData, Name: " + strName
                                  + ", filed list: " + strInputDiagCommandFieldAll);
                            tmpLog("END--DiagCommandData, Name: " + strName
                                   + ", filed list: " + strOutputDiagCommandFieldAll);
                            // The field string starts as "" and is only ever appended to, so this
                            // holds whenever the name is present. A command with no members is
                            // stored with an empty field list.
                            if (null != strName && null != strInputDiagCommandFieldAll) {
                                // Save new diag command
                                mMapDiagCommandInput.put(strName, strInputDiagCommandFieldAll);
                                if (null != strOutputDiagCommandFieldAll) {
                                    mMapDiagCommandOutput.put(strName, strOutputDiagCommandFieldAll);
                                }
                                onUpdateDiagCommandNameAutoList(strName);
                                if ((null != strDescription) && !"".equals(strDescription)) {
                                    mMapDiagCommandDesc.put(strName, strDescription);
                                }

                                // Time and head length are stored as the strings read from the
                                // attribute or defaulted above, with no numeric check.
                                mMapDiagCommandTime.put(strName, strTime);
                                mMapDiagCmdHeadLength.put(strName, strHeadLenght);

                                mMapInputRemoveMember.put(strName, listInputRemoveMember);
                                mMapOutputRemoveMember.put(strName, listOutputRemoveMember);
                            }
                            // Command-level state is reset so the next DiagCommandData starts
                            // empty. The static maps keep their entries.
                            strInputDiagCommandEnumAll = "";
                            strInputDiagCommandBitmaskAll = "";
                            strInputDiagCommandFieldForList = "";
                            strInputDiagCommandFieldAll = "";
                            strOutputDiagCommandFieldForList = "";
                            strOutputDiagCommandFieldAll = "";

                            strName = null;
                            strEnum = null;
                            strDiagCommandBitmask = null;

                            strTime = null;
                            strHeadLenght = null;
                            strDescription = null;

                            iInputMemberIndex = 0;
                            iOutputMemberIndex = 0;
                        } else if ("input".equals(strTemp) || "output".equals(strTemp)) {
                            // Nothing to do at the end of an input or output block
                        } else if ("Member".equals(strTemp)) {
                            if ("input" == strIOType) {
                                if ((null != strInputDiagCommandFieldForList) &&
                                        (null != strInputDiagCommandEnumAll) &&
                                        (!strInputDiagCommandFieldForList.isEmpty()) &&
                                        (!strInputDiagCommandEnumAll.isEmpty())) {
                                    // Store the enum information of the diag command field
                                    mMapDiagCommandEnumInput.put(strInputDiagCommandFieldForList, strInputDiagCommandEnumAll);

                                    tmpLog("END--Member, strInputDiagCommandFieldAllForList = "
                                           + strInputDiagCommandFieldForList
                                           + ", strDiagCommandEnumAll = "
                                           + strInputDiagCommandEnumAll);
                                }
                            }

                            if ("input" == strIOType) {
                                if ((null != strInputDiagCommandBitmaskAll) &&
                                    (null != strInputDiagCommandFieldForList) &&
                                    (!strInputDiagCommandBitmaskAll.isEmpty()) &&
                                    (!strInputDiagCommandFieldForList.isEmpty())) {
                                    // Store the bitmask information of the diag command field
                                    mMapDiagCommandBitmaskInput.put(strInputDiagCommandFieldForList, strInputDiagCommandBitmaskAll);

                                    tmpLog("END--Member, strInputDiagCommandFieldAllForList = "
                                           + strInputDiagCommandFieldForList
                                           + ", strDiagCommandBitmaskAll = " + strInputDiagCommandBitmaskAll);
                                }
                            }

                            // Enum children always append to strInputDiagCommandEnumAll, whatever
                            // section they are in, so output members read their enums from that
                            // same accumulator.
                            if ("output" == strIOType) {
                                if ((null != strOutputDiagCommandFieldForList) &&
                                    (null != strInputDiagCommandEnumAll) &&
                                    (!strOutputDiagCommandFieldForList.isEmpty()) &&
                                    (!strInputDiagCommandEnumAll.isEmpty())) {
                                    // Store the enum information of the diag command field
                                    mMapDiagCommandEnumOutput.put(strOutputDiagCommandFieldForList, strInputDiagCommandEnumAll);

                                    tmpLog("END--Member, strOutputDiagCommandFieldAllForList = "
                                           + strOutputDiagCommandFieldForList
                                           + ", strDiagCommandEnumAll = "
                                           + strInputDiagCommandEnumAll);
                                }
                            }

                            // Bitmask children likewise always append to
                            // strInputDiagCommandBitmaskAll, so output members read it too.
                            if ("output" == strIOType) {
                                if ((null != strInputDiagCommandBitmaskAll) &&
                                    (null != strOutputDiagCommandFieldForList) &&
                                    (!strInputDiagCommandBitmaskAll.isEmpty()) &&
                                    (!strOutputDiagCommandFieldForList.isEmpty())) {
                                    // Store the bitmask information of the diag command field
                                    mMapDiagCommandBitmaskOutput.put(strOutputDiagCommandFieldForList, strInputDiagCommandBitmaskAll);

                                    tmpLog("END--Member, strOutputDiagCommandFieldAllForList = "
                                           + strOutputDiagCommandFieldForList
                                           + ", strDiagCommandBitmaskAll = " + strInputDiagCommandBitmaskAll);
                                }
                            }
                            tmpLog("    ------------------------above field(" + strField + ") end");
                            // Per-member accumulators are cleared so Enum and Bitmask entries
                            // attach only to the Member that encloses them.
                            strInputDiagCommandEnumAll = "";
                            strInputDiagCommandBitmaskAll = "";
                            strInputDiagCommandFieldForList = "";
                            strOutputDiagCommandFieldForList = "";
                            strDiagCommandBitmask = null;
                            strEnum = null;
                        } else if ("Enum".equals(strTemp)) {
                            tmpLog("      ------------------------above enum(" + strEnum + ") end");
                        } else if ("Bitmask".equals(strTemp)) {
                            tmpLog("      ------------------------above bitmask(" + strDiagCommandBitmask + ") end");
                        } else {
                            // Resetting here means an unknown element nested inside a
                            // DiagCommandData drops that command. strName is then null, so the
                            // later DiagCommandData end stores nothing.
                            log("*************Invalid diag command type end: " + strTemp);
                            strInputDiagCommandEnumAll = "";
                            strInputDiagCommandBitmaskAll = "";
                            strInputDiagCommandFieldForList = "";
                            strInputDiagCommandFieldAll = "";
                            strOutputDiagCommandFieldForList = "";
                            strOutputDiagCommandFieldAll = "";

                            strName = null;
                            strEnum = null;
                            strDiagCommandBitmask = null;

                            strTime = null;
                            strHeadLenght = null;
                            strDescription = null;

                            iInputMemberIndex = 0;
                            iOutputMemberIndex = 0;
                        }
                    } else if (XmlPullParser.TEXT == iEvType) {
                        // Get the default value of the field
                        String strDefaultValue = getXmlText(parserType);
                        // Text between any tags reaches this branch. It is only recorded while a
                        // member key is non-empty, that is, after a Member start and before its
                        // end.
                        if ((null != strDefaultValue) &&
                                (null != strInputDiagCommandFieldForList) &&
                                (!strDefaultValue.isEmpty()) &&
                                (!strInputDiagCommandFieldForList.isEmpty())) {
                            strDefaultValue = strDefaultValue.trim();
                            // The first default stored for a key is kept. Because these maps are
                            // static and not cleared by this method, a default from an earlier
                            // parse with the same command and field key wins over a later one.
                            if (null == mMapDiagCommandDefaultValueInput.get(strInputDiagCommandFieldForList)) {
                                // Store the default value of the field
                                mMapDiagCommandDefaultValueInput.put(strInputDiagCommandFieldForList,
                                                                    strDefaultValue);
                            }
                        }
                        if ((null != strDefaultValue) &&
                                (null != strOutputDiagCommandFieldForList) &&
                                (!strDefaultValue.isEmpty()) &&
                                (!strOutputDiagCommandFieldForList.isEmpty())) {
                            strDefaultValue = strDefaultValue.trim();
                            if (null == mMapDiagCommandDefaultValueOutput.get(strOutputDiagCommandFieldForList)) {
                                // Store the default value of the field
                                mMapDiagCommandDefaultValueOutput.put(strOutputDiagCommandFieldForList,
                                        strDefaultValue);
                            }
                        }
                    }
                }

                iEvType = nextXmlType(parserType);
            }
        } catch (Exception e) {
            log("Got exception while loading rules engine " + e);
            e.printStackTrace();
        } finally {
            // Only the resource parser is closed here, because the XmlPullParser interface has no
            // close method.
            if (1 == parserType) {
                mParserRes.close();
            }
        }
    }

    /**
     * Imports a template from the "path" string in data and refreshes the search suggestions. A
     * null bundle stops before any parsing.
     */
    public static void onTemplateImportHdl(Bundle data) {
        log("onTemplateImportHdl");
        if (null == data) {
            log("data is null");
            onUpdateOptStatusView(true, mContext.getResources().getString(2131296890));
            return;
        }

        // The search box must be set before an import; otherwise this returns before any parsing.
        if (null == mEdtSearchDiagCommandNameSearch) {
            log("mEdtSearchDiagCommandNameSearch is null");
            onUpdateOptStatusView(true, "Not init the search edit box");
            return;
        }

        String templateFilePath = data.getString("path");
        log("template file path: " + templateFilePath);
        // Parse the diag command template file
        onParseXmlFromXmlPath(templateFilePath);

        // A new adapter is built after parsing, so the search box lists names from every parse so
        // far, since the list is static.
        AutoCompleteTextViewAdapter adapter = new AutoCompleteTextViewAdapter(mContext,
                2131230770, 2131099778,
                mDiagCommandNameAutoList);
        mEdtSearchDiagCommandNameSearch.setAdapter(adapter);

        onUpdateOptStatusView(false, mContext.getResources().getString(2131296891));
    }

    /**
     * Copies the bundled template asset to the template directory under the generated file name
     * and shows the resulting path.
     */
    public static void onTemplateExportHdl() {
        log("onTemplateExportHdl");
        String fileName = onGetTemplateFileName();
        // Export the template file
        String exportPath = ModemUtils.getExternalStorageDirectory() + "mtb/template/";
        ModemUtils.copyFileFromAssets("diag_command_data_format.xml", exportPath + fileName);
        onShowTemplateExportPathView(exportPath + fileName);
        onUpdateOptStatusView(false, mContext.getResources().getString(2131296887));
    }

    /**
     * Opens the output stream and serializer for saving a template. Nothing is written to them
     * here.
     */
    public static void onPrepareTemplateSave() {
        log("onPrepareTemplateSave");
        String fileName = onGetTemplateFileName();
        String templatePath = ModemUtils.getExternalStorageDirectory() + "mtb/template/";
        File templateFile = new File(templatePath, fileName);
        try {
            // FileOutputStream truncates an existing file. It throws if the directory does not
            // exist, in which case the serializer is not created by this call and both fields keep
            // their previous values.
            mTemplateXmlFileOutputStream = new FileOutputStream(templateFile);
            mTemplateXmlSerializer = Xml.newSerializer();
        } catch (Exception e) {
            log("Got exception while loading rules engine " + e);
            e.printStackTrace();
        }
    }

    /**
     * Needs both the serializer and the stream to be set already. This only binds the stream as
     * UTF-8 and writes the XML declaration with standalone=true. Failures are logged and never
     * reach the status view.
     */
    public static void onEndTemplateSave() {
        log("onEndTemplateSave");
        if (MtbDynamicSettingViewUtils.mTemplateXmlSerializer == null) {
            log("mTemplateXmlSerializer is null");
            onUpdateOptStatusView(true, "mTemplateXmlSerializer is null");
        } else if (MtbDynamicSettingViewUtils.mTemplateXmlFileOutputStream == null) {
            log("mTemplateXmlFileOutputStream is null");
            onUpdateOptStatusView(true, "mTemplateXmlFileOutputStream is null");
        } else {
            try {
                MtbDynamicSettingViewUtils.mTemplateXmlSerializer.setOutput(MtbDynamicSettingViewUtils.mTemplateXmlFileOutputStream, "utf-8");
                MtbDynamicSettingViewUtils.mTemplateXmlSerializer.startDocument("utf-8", true);
            }
            catch(Exception e) {
                MtbDynamicSettingViewUtils.log("Got exception while loading rules engine " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: device "X" gives "template_diagcommand_X.xml". A null or empty device name gives
     * "template_diagcommand.xml".
     */
    protected static String onGetTemplateFileName() {
        String deviceName = ModemUtils.getDeviceName();
        MtbDynamicSettingViewUtils.log("onGetTemplateFileName, deviceName = " + deviceName);
        if (deviceName == null || ("".equals(deviceName))) {
            deviceName = "";
        }
        else {
            deviceName = "_" + deviceName;
        }
        String baseName = "template_diagcommand" + deviceName;
        String fileName = baseName + ".xml";
        MtbDynamicSettingViewUtils.log("templateFileName: " + fileName);
        return fileName;
    }

    public static void onShowTemplateExportPathView(String path) {
        log("onShowTemplateExportPathView, path: " + path);
        // Returns quietly when the export-path widgets were never attached.
        if (mLayoutTemplateExportPath == null || mTxtTemplateExportPath == null) {
            log("mLayoutTemplateExportPath or mTxtTemplateExportPath is null");
            return;
        }

        // A non-null path is always prefixed, so in practice only a null path takes the hide
        // branch below.
        if (path != null) {
            path = path.trim();
            String prefix = mContext.getResources()
                    .getString(R.string.mtb_template_export_path_prex);
            path = prefix + path;
        }

        if (path == null || "".equals(path)) {
            mLayoutTemplateExportPath.removeView(mTxtTemplateExportPath);
        } else {
            mTxtTemplateExportPath.setText(path);
            mTxtTemplateExportPath.setBackgroundColor(Color.parseColor("#FF0000"));
            // The view is removed before it is added again, because addView rejects a child that
            // already has a parent. The path line therefore appears once, as the last child.
            mLayoutTemplateExportPath.removeView(mTxtTemplateExportPath);
            mLayoutTemplateExportPath.addView(mTxtTemplateExportPath);
        }
    }

    /**
     * Returns the first non-null entry in list order. Null entries are skipped, and null comes
     * back when the list holds none.
     */
    public static MtbDynamicSettingViewUtils onGetFirstItem() {
        for (MtbDynamicSettingViewUtils item : (List<MtbDynamicSettingViewUtils>) mListItemView) {
            if (item != null) {
                log("onGetFirstItem, item = " + item);
                return item;
            }
        }
        
        log("onGetFirstItem, mListItemView is empty");
        return null;
    }

    /**
     * Loads input and output bytes from the file named by the "path" extra into the first item.
     * Every failure reports the import-fail status and leaves the item unchanged.
     */
    public static void onBinaryDataImportHdl(Bundle data) {
        log("onBinaryDataImportHdl");
        MtbDynamicSettingViewUtils firstItem = onGetFirstItem();
        if (firstItem == null) {
            log("item is null");
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_import_fail));
            return;
        }

        if (data == null) {
            log("data is null");
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_import_fail));
            return;
        }

        String filePath = data.getString("path");
        log("binary data file path: " + filePath);

        byte[] fileBytes = ModemUtils.readFileToBytes(filePath);
        if (fileBytes == null) {
            log("readFileToBytes fail");
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_import_fail));
            return;
        }

        int i = 0;
        while (i < fileBytes.length) {
            log("byte[" + i + "] = " + fileBytes[i]);
            i = i + 1;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(fileBytes);
        if (byteBuffer == null) {
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_import_fail));
            return;
        }

        // File layout: input length, input bytes, output length, output bytes. A file too short for
        // the two lengths or for the bytes a length gives fails the import.
        if (byteBuffer.remaining() < 8) {
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_import_fail));
            return;
        }
        int inputLen = byteBuffer.getInt();
        log(" inputLen = " + inputLen);

        byte[] inputData = null;
        if (inputLen > byteBuffer.remaining() - 4) {
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_import_fail));
            return;
        }
        // A zero or negative length leaves the array null and consumes no bytes, so the next
        // length is read right after this one.
        if (inputLen > 0) {
            inputData = new byte[inputLen];
            byteBuffer.get(inputData, 0, inputLen);
        }

        int outputLen = byteBuffer.getInt();
        log(" outputLen = " + outputLen);

        byte[] outputData = null;
        if (outputLen > byteBuffer.remaining()) {
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_import_fail));
            return;
        }
        if (outputLen > 0) {
            outputData = new byte[outputLen];
            byteBuffer.get(outputData, 0, outputLen);
        }

        // The return values are not checked. The redraw and the success status follow regardless.
        firstItem.onUpdateInputItemData(inputData);
        firstItem.onUpdateOutputItemData(outputData);
        onDraw(0);
        onUpdateOptStatusView(false,
                mContext.getResources().getString(R.string.mtb_binary_data_import_success));
    }

    /**
     * Builds "<name><_device><_time>" with no extension. A null path uses diagId, and a slash
     * after index 0 keeps the text from that slash on. Example: path "a/b", device "X", time "T"
     * gives "/b_X_T". A leading slash keeps the whole path.
     */
    public static String onGetDataFilePath(String path, int diagId) {
        String deviceName = ModemUtils.getDeviceName();
        String timeString = ModemUtils.getCurrentTimeString();
        String resultName;
        log("onGetDataFilePath, path: " + path + ", diagId: " + diagId + ", deviceName = " + deviceName
                + ", time = " + timeString);

        if (path == null) {
            resultName = "" + diagId;
        } else {
            int divPos = path.indexOf("/");
            if (divPos > 0) {
                resultName = path.substring(divPos);
            } else {
                resultName = path;
            }
        }

        if (deviceName == null || ("".equals(deviceName))) {
            deviceName = "";
        } else {
            deviceName = "_" + deviceName;
        }

        String itemName;
        if (timeString == null || ("".equals(timeString))) {
            itemName = resultName + deviceName;
        } else {
            itemName = resultName + deviceName + "_" + timeString;
        }

        log("dataFileName: " + itemName);
        return itemName;
    }

    /**
     * Writes the first item's input and output with the layout the import reads back. The
     * read-back only works if the length bytes are big-endian, as getInt expects.
     */
    public static void onBinaryDataExportHdl() {
        log("onBinaryDataExportHdl");
        MtbDynamicSettingViewUtils firstItem = onGetFirstItem();
        if (firstItem == null) {
            log("item is null");
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_export_fail));
            return;
        }

        byte[] inputData = firstItem.onGetInputItemData();
        byte[] outputData = firstItem.onGetOutputItemData();
        // Unlike import, export needs both arrays to be present.
        if (inputData == null) {
            log("inputbytes is null");
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_export_fail));
            return;
        }

        if (outputData == null) {
            log("outputBytes is null");
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_export_fail));
            return;
        }

        byte[] inputLenBytes = firstItem.onGetBytesFromInt(inputData.length);
        byte[] outputLenBytes = firstItem.onGetBytesFromInt(outputData.length);

        int i = 0;
        while (i < inputLenBytes.length) {
            log("inputLengthBytes[" + i + "] = " + inputLenBytes[i]);
            i = i + 1;
        }

        // Each block is four length bytes followed by its data. Example: 3 input and 5 output
        // bytes give 16 bytes: length at 0-3, input at 4-6, length at 7-10, output at 11-15. Only
        // the first four bytes of each length array are copied, so each must hold at least four.
        byte[] exportBytes = new byte[((inputData.length + 0x4) + outputData.length + 0x4)];
        System.arraycopy(inputLenBytes, 0, exportBytes, 0, 0x4);
        System.arraycopy(inputData, 0, exportBytes, 0x4, inputData.length);
        System.arraycopy(outputLenBytes, 0, exportBytes, (inputData.length + 0x4), 0x4);
        System.arraycopy(outputData, 0, exportBytes, ((inputData.length + 0x4) + 0x4),
                outputData.length);

        // diagId 0 names the file "0..." when the item has no current name.
        String exportFileName = onGetDataFilePath(firstItem.mStrCurViewItem, 0);
        String resolvedPath = ModemUtils.getExternalStorageDirectory() + "mtb/diagcommand/"
                + exportFileName;
        if (!ModemUtils.writeBytesToFile(resolvedPath, exportBytes)) {
            log("writeBytesToFile fail");
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_export_fail));
            return;
        }

        onShowBinaryDataExportPathView(resolvedPath);
        onUpdateOptStatusView(false,
                mContext.getResources().getString(R.string.mtb_binary_data_export_success));
    }

    static public void onShowBinaryDataExportPathView(String path) {
        log("onShowBinaryDataExportPathView, path: " + path);
        if (mLayoutBinaryDataExportPath == null || mTxtBinaryDataExportPath == null) {
            log("mLayoutBinaryDataExportPath or mTxtBinaryDataExportPath is null");
            return;
        }

        if (path != null) {
            path = path.trim();
            String prefix = mContext.getResources()
                    .getString(R.string.mtb_binary_data_get_path_prex);
            path = prefix + path;
        }

        if (path == null || "".equals(path)) {
            mLayoutBinaryDataExportPath.removeView(mTxtBinaryDataExportPath);
        } else {
            mTxtBinaryDataExportPath.setText(path);
            mTxtBinaryDataExportPath.setBackgroundColor(Color.parseColor("#FF0000"));
            mLayoutBinaryDataExportPath.removeView(mTxtBinaryDataExportPath);
            mLayoutBinaryDataExportPath.addView(mTxtBinaryDataExportPath);
        }
    }

     /**
      * Sends the current input bytes and stores both the sent bytes and the reply in this item. It
      * stops early when the view is not initialised, the hook agent is absent or the input cannot
      * be built.
      */
     final void onDiagCommandSend() {
        log("onDiagCommandSend");

        if (!isViewInitDone()) {
            log("Main view not finish, do nothing");
            onUpdateOptStatusView(true,
                    "Main view init fail, do nothing");
            return;
        }

        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            onUpdateOptStatusView(true,
                    "Fail to send Diag Command, mMtbHookAgent is null");
            return;
        }

        byte[] tempBytes = null;
        try {
            tempBytes = onGetInputBytes();
        } catch (Exception e) {
            log("onDiagCommandSend: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true,
                    "Fail to Send Diag Command");
            return;
        }
        if (tempBytes == null) {
            log("tempBytes is null");
            return;
        }
        int i = 0;
        while (i < tempBytes.length) {
            log("tempBytes[" + i + "] = " + tempBytes[i]);
            i = i + 1;
        }

        // Falls back to 3000 ms when the item time is not a plain integer.
        int time = 3000;
        try {
            time = Integer.parseInt(onGetItemTime());
            log("time = " + time);
        } catch (Exception e) {
            log("onDiagCommandSend: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true,
                    "Fail to Get time,set default value 3000 ms");
            time = 3000;
        }

        ByteBuffer byteBuf = mMtbHookAgent.onHookDiagSendWithResultSync(tempBytes, time);
        onDiagCommandSendHookHdl(tempBytes, byteBuf);
    }

     /**
      * Reply layout is a four-byte status (0 means success), a four-byte length, then that many
      * data bytes.
      */
     private void onDiagCommandSendHookHdl(byte[] bytes, ByteBuffer byteBuf) {
        log("onDiagCommandSendHookHdl");

        if (!isViewInitDone()) {
            log("Main view not finish, do nothing");
            onUpdateOptStatusView(true,
                    "Main view init fail, do nothing");
            return;
        }

        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true,
                    "Fail to send Diag Command");
            return;
        }

        int ret = byteBuf.getInt();
        if (ret != 0) {
            log("byteBuf ret is null");
            onUpdateOptStatusView(true,
                    "Fail to send Diag Command");
            return;
        }

        int len = byteBuf.getInt();
        log("onDiagCommandSendHookHdl, len = " + len);

        byte[] unitConfigData = null;
        // An empty reply clears the output to null rather than keeping the previous output.
        if (len <= 0) {
            log("command config empty");
        } else {
            int i;
            unitConfigData = new byte[len];
            byteBuf.get(unitConfigData, 0, len);
            i = 0;
            while (i < len) {
                log("mDiagCommandData[" + i + "] = " + unitConfigData[i]);
                i = i + 1;
            }
        }

        // The input is stored before the output. If the input store fails, the output and the view
        // are left untouched.
        if (!onUpdateInputItemData(bytes)) {
            log("onUpdateInputItemData faild");
            return;
        }

        if (!onUpdateOutputItemData(unitConfigData)) {
            log("onUpdateOutputItemData faild");
            return;
        }

        onDraw(0);
        log("onUpdateInputItemDataView success");
    }

    /**
     * The reply of a failed send: the item holds no output data.
     */
    void onDataRelease() {
        onUpdateOutputItemData(null);
    }

    /**
     * Makes the send button of the current item usable again after a reply.
     */
    static void onInitBtnSend() {
        if (mDiagCommnadItem != null && mDiagCommnadItem.mBtnDiagCommandSend != null) {
            mDiagCommnadItem.mBtnDiagCommandSend.setEnabled(true);
        }
    }

    /**
     * Shows the send status; the test colour marks a failure.
     */
    static void onUpdateDiagCommandOptStatus(String text, String color) {
        onUpdateOptStatusView(COLOR_BG_TEST_VALUE.equals(color), text);
    }

    /**
     * Takes the reply bytes as the item's output and redraws.
     */
    void onResponseUpdate(byte[] rsp) {
        if (onUpdateOutputItemData(rsp)) {
            onDraw(0);
        }
    }

    /**
     * mStrCurViewItem changes even when no input format is registered for the name. The zip type
     * is shared with output, so initialising either side resets it.
     */
    private boolean onInitInputItemInfo(String itemName) {
        log("onInitInputItemInfo, itemName: " + itemName);

        if (itemName == null) {
            log("itemName is null");
            return false;
        }

        this.mStrCurViewItem = itemName;
        this.mStrCurViewInputItemFormat  = (String)mMapDiagCommandInput.get(itemName);
        if (this.mStrCurViewInputItemFormat == null) {
            log("mStrCurViewInputItemFormat is null");
            return false;
        }

        this.mInputBinaryData = null;
        this.mInputBinaryDataLen = 0;
        this.mDataTypeZip = 0;
        return true;
    }

    private boolean onInitOutputItemInfo(String itemName) {
        log("onInitOutputItemInfo, itemName: " + itemName);

        if (itemName == null) {
            log("itemName is null");
            return false;
        }

        this.mStrCurViewItem = itemName;
        this.mStrCurViewOutputItemFormat  = (String)mMapDiagCommandOutput.get(itemName);
        if (this.mStrCurViewOutputItemFormat == null) {
            log("mStrCurViewOutputItemFormat is null");
            return false;
        }

        this.mOutputBinaryData = null;
        this.mOutputBinaryDataLen = 0;
        this.mDataTypeZip = 0;
        return true;
    }

    public boolean onUpdateInputItemData(byte[] bytes) {
        log("onUpdateInputItemData");
        if (!isViewInitDone()) {
            log("modem item view not init");
            onUpdateOptStatusView(true,
                    "Main view not inited.");
            return false;
        }

        // The caller's array itself is kept, so later changes to it show up here. Null stands for
        // no data, with length 0.
        this.mInputBinaryData = bytes;
        if (bytes == null) {
            log("bytes is null, will init default value");
            this.mInputBinaryDataLen = 0;
        } else {
            this.mInputBinaryDataLen = bytes.length;
        }

        return true;
    }

    public boolean onUpdateOutputItemData(byte[] bytes) {
        log("onUpdateOutputItemData, mOutputBinaryDataLen = " + this.mOutputBinaryDataLen);
        if (!isViewInitDone()) {
            log("modem item view not init");
            onUpdateOptStatusView(true,
                    "Main view not inited.");
            return false;
        }

        this.mOutputBinaryData = bytes;
        if (bytes == null) {
            log("bytes is null, will init default value");
            this.mOutputBinaryDataLen = 0;
        } else {
            this.mOutputBinaryDataLen = bytes.length;
        }

        return true;
    }

    public byte[] onGetInputItemData() {
        log("onGetInputItemData, mInputBinaryDataLen = " + this.mInputBinaryDataLen);
        if (!isViewInitDone()) {
            log("modem item view not init");
            onUpdateOptStatusView(true,
                    "Main view not inited.");
            return null;
        }

        // With a format set, the format view is read first and the string is parsed after it, and
        // both must succeed. Without a format, only the string is parsed.
        if (this.mStrCurViewInputItemFormat != null
                && !onGetBinaryDataFromInputFormatView()) {
            log("onGetBinaryDataFromInputFormatView failed");
            return null;
        } else if (!onGetInputBinaryDataFromString()) {
            log("onGetInputBinaryDataFromString failed");
            return null;
        } else {
            onCheckInputBinaryDataLen();
            return this.mInputBinaryData;
        }
    }

    public byte[] onGetOutputItemData() {
        log("onGetOutputItemData, mOutputBinaryDataLen = " + this.mOutputBinaryDataLen);
        if (!isViewInitDone()) {
            log("modem item view not init");
            onUpdateOptStatusView(true,
                    "Main view not inited.");
            return null;
        }

        if (this.mStrCurViewOutputItemFormat != null
                && !onGetBinaryDataFromOutputFormatView()) {
            log("onGetBinaryDataFromOutputFormatView failed");
            return null;
        } else if (!onGetOutputBinaryDataFromString()) {
            log("onGetOutputBinaryDataFromString failed");
            return null;
        } else {
            onCheckOutputBinaryDataLen();
            return this.mOutputBinaryData;
        }
    }

    public boolean onGetItemDefaultFlag() {
        log("onGetItemDefaultFlag, mDefaultFlag = " + mDefaultFlag + ", mStrCurViewItem = " + mStrCurViewItem);
        return mDefaultFlag;
    }

     final void onInputBinaryDataViewUpdate() {
        log("onInputBinaryDataViewUpdate");
        if (!isViewInitDone()) {
            log("onInputBinaryDataViewUpdate, modem item view not init, do nothing");
            onUpdateOptStatusView(true,
                    "Main view not inited.");
        } else if (!this.mShowInputBinaryView) {
            log("mShowInputBinaryView is false, wiil not update Binary Data View");
        } else if (this.mInputDataViewUpdateIgnore > 0) {
            log("onInputBinaryDataViewUpdate, Format view update ignored, do nothing");
            this.mInputDataViewUpdateIgnore = 0;
        } else {
            log("onInputBinaryDataViewUpdate start");
            // This chain redraws input format, output text, output binary and output format in
            // that order, and stops at the first failure.
            if (!onGetInputBinaryDataFromString()) {
                log("onInputBinaryDataViewUpdate, onGetInputBinaryDataFromString failed");
            } else if (!onInitInputFormatView(0)) {
                log("onInputBinaryDataViewUpdate, onInitInputFormatView failed");
            } else if (!onDrawOutputTxtView()) {
                log("onInputBinaryDataViewUpdate, onDrawOutputTxtView fail");
            } else if (!onInitOutputBinaryDataView()) {
                log("onInputBinaryDataViewUpdate, onInitOutputBinaryDataView fail");
            } else if (!onUpdateOutputBinaryDataView()) {
                log("onInputBinaryDataViewUpdate, onUpdateOutputBinaryDataView fail");
            } else if (!onInitOutputFormatView(0)) {
                log("onInputBinaryDataViewUpdate, onInitOutputFormatView failed");
            } else {
                onUpdateOptStatusView(false,
                        mContext.getResources().getString(R.string.mtb_input_format_update_success));
            }
        }
    }

     final void onOutputBinaryDataViewUpdate() {
        log("onOutputBinaryDataViewUpdate");
        if (!isViewInitDone()) {
            log("onOutputBinaryDataViewUpdate, modem item view not init, do nothing");
            onUpdateOptStatusView(true,
                    "Main view not inited.");
        } else if (!this.mShowOutputBinaryView) {
            log("mShowOutputBinaryView is false, wiil not update Binary Data View");
        } else if (this.mOutputDataViewUpdateIgnore > 0) {
            log("onOutputBinaryDataViewUpdate, Format view update ignored, do nothing");
            this.mOutputDataViewUpdateIgnore = 0;
        } else {
            log("onOutputBinaryDataViewUpdate start");
            // Only the format views are rebuilt here. The status reuses the input-format success
            // text.
            if (!onGetOutputBinaryDataFromString()) {
                log("onOutputBinaryDataViewUpdate, onGetOutputBinaryDataFromString failed");
            } else if (!onInitInputFormatView(0)) {
                log("onOutputBinaryDataViewUpdate, onInitInputFormatView failed");
            } else if (!onInitOutputFormatView(0)) {
                log("onOutputBinaryDataViewUpdate, onInitOutputFormatView failed");
            } else {
                onUpdateOptStatusView(false,
                        mContext.getResources().getString(R.string.mtb_input_format_update_success));
            }
        }
    }

    /**
     * A hidden view or a false mCntViewState counts as success with nothing drawn. Empty or null
     * data is reported as a failure.
     */
    private boolean onUpdateInputBinaryDataView() {
        int i;
        log("onUpdateInputBinaryDataView, mCntViewState = " + this.mCntViewState);
        if (!this.mShowInputBinaryView) {
            log("mShowInputBinaryView is false, wiil not show Binary Data View");
            return true;
        } else if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true,
                    "Main view not inited.");
            return false;
        } else if (!this.mCntViewState) {
            log("mCntViewState is false");
            return true;
        } else {
            log("mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter + ", mInputBinaryDataLen = "
                    + this.mInputBinaryDataLen);
            if (this.mInputBinaryDataLen <= 0) {
                log("mInputBinaryDataLen <= 0, return null string");
                onUpdateOptStatusView(true,
                        "Data of diag command is emtpy.");
                return false;
            } else if (this.mInputBinaryData == null) {
                log("mInputBinaryData is null");
                onUpdateOptStatusView(true,
                        "Data of diag command is emtpy.");
                return false;
            } else {
                StringBuilder str_content = new StringBuilder();
                String delimiter = " ";
                if (mDelimiter == 0) {
                    delimiter = ",";
                }
                int j = 0;
                // No delimiter follows the last byte, so three bytes give three tokens and two
                // delimiters.
                while (j < this.mInputBinaryDataLen) {
                    byte val = this.mInputBinaryData[j];
                    String strByte = onGetStringByDateType(val, 1, false);
                    if (j < mDataPrintMaxNum) {
                        log("val[" + j + "]: " + val + ", strByte = " + strByte);
                    }

                    i = j + 1;
                    if (i == this.mInputBinaryDataLen) {
                        str_content.append(strByte);
                        j = i;
                    } else {
                        str_content.append(strByte + delimiter);
                        j = i;
                    }
                }
                String str1 = str_content.toString();
                log("str: " + str1);
                // The text is handed on once all bytes are joined, never part-built.
                onInputBinaryDataViewUpdateIgnoreAdd(str1);
                return true;
            }
        }
    }

    /**
     * Rebuilds the output text from the first mOutputBinaryDataLen bytes. A hidden view or a false
     * mCntViewState counts as success because there is nothing to draw. An empty or null buffer is
     * a failure and is reported in the status view.
     */
    private boolean onUpdateOutputBinaryDataView() {
        String str;
        log("onUpdateOutputBinaryDataView, mCntViewState = " + this.mCntViewState);
        if (!this.mShowOutputBinaryView) {
            log("mShowOutputBinaryView is false, wiil not show Binary Data View");
            return true;
        } else if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else if (!this.mCntViewState) {
            log("mCntViewState is false");
            return true;
        } else {
            log("mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter + ", mOutputBinaryDataLen = " + this.mOutputBinaryDataLen);
            if (this.mOutputBinaryDataLen <= 0) {
                log("mOutputBinaryDataLen <= 0, return null string");
                onUpdateOptStatusView(true, "Data of diag command is emtpy.");
                return false;
            } else if (this.mOutputBinaryData == null) {
                log("mOutputBinaryData is null");
                onUpdateOptStatusView(true, "Data of diag command is emtpy.");
                return false;
            } else {
                if (mDelimiter == 0) {
                    str = ",";
                } else {
                    str = " ";
                }
                String str2 = "";
                String str3 = str2;
                int i = 0;
                // A separator goes between bytes but not after the last one, so three bytes give
                // three strings joined by two separators.
                while (i < this.mOutputBinaryDataLen) {
                    byte b = this.mOutputBinaryData[i];
                    str2 = onGetStringByDateType(b, 1, false);
                    // Only the first mDataPrintMaxNum bytes are logged, to keep long buffers from
                    // flooding the log.
                    if (i < mDataPrintMaxNum) {
                        log("val[" + i + "]: " + b + ", strByte = " + str2);
                    }
                    int i2 = i + 1;
                    if (i2 == this.mOutputBinaryDataLen) {
                        str3 = str3 + str2;
                        i = i2;
                    } else {
                        str3 = str3 + str2 + str;
                        i = i2;
                    }
                }
                log("str: " + str3);
                onOutputBinaryDataViewUpdateIgnoreAdd(str3);
                return true;
            }
        }
    }

    /**
     * The splitter, description and option rows are drawn before the checked steps, so they stay
     * on screen even if a later step fails. The chain stops at the first failure, and the status
     * text is set only when every step succeeds.
     */
    private void onInitInputView(int i) {
        log("onInitInputView, show_mask = " + i);
        if (!isViewInitDone()) {
            log("modem item view not init");
            onUpdateOptStatusView(true, "Main view not inited.");
            return;
        }
        onDrawSplitterView();
        // Items with no entry in the description map pass null here.
        onDrawItemDescView((String) mMapDiagCommandDesc.get(this.mStrCurViewItem));
        onDrawOptView();
        if (!onDrawInputTxtView()) {
            log("onDrawInputTxtView fail");
        } else if (!onInitInputBinaryDataView()) {
            log("onInitInputBinaryDataView fail");
        } else if (!onInitInputFormatView(i)) {
            log("onInitInputFormatView fail");
        } else if (!onUpdateInputBinaryDataView()) {
            log("onUpdateInputBinaryDataView fail");
        } else {
            onShowBinaryDataExportPathView((String) null);
            onUpdateOptStatusView(false, mContext.getResources().getString(2131296816));
        }
    }

    /**
     * Same chained order as the input view. The diag set button is added only when mRfAntDataFlag
     * is set, and the end splitter is added last so it closes the output block.
     */
    private void onInitOutputView(int i) {
        log("onInitOutputView, show_mask = " + i);
        if (!isViewInitDone()) {
            log("modem item view not init");
            onUpdateOptStatusView(true, "Main view not inited.");
        } else if (!onDrawOutputTxtView()) {
            log("onDrawOutputTxtView fail");
        } else if (!onInitOutputBinaryDataView()) {
            log("onInitOutputBinaryDataView fail");
        } else if (!onInitOutputFormatView(i)) {
            log("onInitOutputFormatView fail");
        } else if (!onUpdateOutputBinaryDataView()) {
            log("onUpdateOutputBinaryDataView fail");
        } else {
            log("mDiagCommnadSetButtonId = " + mDiagCommnadSetButtonId + "mListItemView = " + mListItemView.size());
            if (true == mRfAntDataFlag) {
                onDrawDiagSetButtonView();
            }
            onShowBinaryDataExportPathView((String) null);
            onDrawEndSplitterView();
            onUpdateOptStatusView(false, mContext.getResources().getString(2131296816));
        }
    }

    /**
     * Removes the header text from its row, then the row from the main layout. If any of them is
     * null, nothing is removed. The fields are not cleared, so they still point at the detached
     * views.
     */
    public void onClearInputTxtView() {
        log("onClearInputTxtView");
        if (mLayoutMain == null) {
            log("mLayoutMain is null");
        } else if (this.mLayoutInputBinaryTxt == null) {
            log("mLayoutInputBinaryTxt is null");
        } else if (this.mItemInputBinaryTxt == null) {
            log("mItemInputBinaryTxt is null");
        } else {
            this.mLayoutInputBinaryTxt.removeView(this.mItemInputBinaryTxt);
            mLayoutMain.removeView(this.mLayoutInputBinaryTxt);
        }
    }

    /**
     * One null check covers all three views, and the log names only mLayoutMain whichever one is
     * missing.
     */
    public void onClearOutputTxtView() {
        log("onClearOutputTxtView");
        if (mLayoutMain == null || this.mLayoutOutputBinaryTxt == null || this.mItemOutputBinaryTxt == null) {
            log("mLayoutMain is null");
            return;
        }
        this.mLayoutOutputBinaryTxt.removeView(this.mItemOutputBinaryTxt);
        mLayoutMain.removeView(this.mLayoutOutputBinaryTxt);
    }

    public void onClearInputBinaryDataView() {
        log("onClearInputBinaryDataView");
        if (mLayoutMain == null || this.mLayoutInputBinaryData == null || this.mInputEdtBinaryData == null) {
            log("mLayoutMain is null");
            return;
        }
        this.mLayoutInputBinaryData.removeView(this.mInputEdtBinaryData);
        mLayoutMain.removeView(this.mLayoutInputBinaryData);
    }

    public void onClearOutputBinaryDataView() {
        log("onClearOutputBinaryDataView");
        if (mLayoutMain == null || this.mLayoutOutputBinaryData == null || this.mOutputEdtBinaryData == null) {
            log("mLayoutMain is null");
            return;
        }
        this.mLayoutOutputBinaryData.removeView(this.mOutputEdtBinaryData);
        mLayoutMain.removeView(this.mLayoutOutputBinaryData);
    }

    public boolean onDrawInputTxtView() {
        log("onDrawInputTxtView, mCntViewState = " + this.mCntViewState);
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else if (mLayoutMain == null) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else {
            // The old header is removed first so that redrawing never stacks a second copy. When
            // mCntViewState is false, the method returns success with no header shown.
            onClearInputTxtView();
            if (!this.mCntViewState) {
                log("mCntViewState is false");
                return true;
            }
            this.mLayoutInputBinaryTxt = new LinearLayout(mContext);
            this.mLayoutInputBinaryTxt.setOrientation(0);
            this.mLayoutInputBinaryTxt.setBackgroundColor(Color.parseColor("#A4DAF9"));
            this.mItemInputBinaryTxt = new TextView(mContext);
            String htmlFormatBigAndColor = ModemUtils.toHtmlFormatBigAndColor(ModemUtils.toHtmlFormat("Input"), "#F50A12");
            this.mItemInputBinaryTxt.setText(htmlFormatBigAndColor);
            this.mItemInputBinaryTxt.setText(Html.fromHtml(htmlFormatBigAndColor));
            this.mLayoutInputBinaryTxt.addView(this.mItemInputBinaryTxt);
            mLayoutMain.addView(this.mLayoutInputBinaryTxt);
            return true;
        }
    }

    public boolean onDrawOutputTxtView() {
        log("onDrawOutputTxtView, mCntViewState = " + this.mCntViewState);
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else if (mLayoutMain == null) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else {
            onClearOutputTxtView();
            if (!this.mCntViewState) {
                log("mCntViewState is false");
                return true;
            }
            this.mLayoutOutputBinaryTxt = new LinearLayout(mContext);
            this.mLayoutOutputBinaryTxt.setOrientation(0);
            this.mLayoutOutputBinaryTxt.setBackgroundColor(Color.parseColor("#AACFE4"));
            this.mItemOutputBinaryTxt = new TextView(mContext);
            String htmlFormatBigAndColor = ModemUtils.toHtmlFormatBigAndColor(ModemUtils.toHtmlFormat("Output"), "#F50A12");
            this.mItemOutputBinaryTxt.setText(htmlFormatBigAndColor);
            this.mItemOutputBinaryTxt.setText(Html.fromHtml(htmlFormatBigAndColor));
            this.mLayoutOutputBinaryTxt.addView(this.mItemOutputBinaryTxt);
            // In diag set mode the header is built and kept in the fields but never attached to
            // the main layout.
            if (!mDiagSetFlag) {
                mLayoutMain.addView(this.mLayoutOutputBinaryTxt);
            }
            return true;
        }
    }

    public boolean onInitInputBinaryDataView() {
        log("onInitInputBinaryDataView, mDelimiter = " + mDelimiter + ", mInputBinaryDataLen = " + this.mInputBinaryDataLen + ", mCntViewState = " + this.mCntViewState);
        if (!this.mShowInputBinaryView) {
            log("mShowInputBinaryView is false, wiil not show Binary Data View");
            return true;
        } else if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else if (mLayoutMain == null) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else {
            // Clearing before checking mCntViewState means a false state removes the previous box
            // and leaves none.
            onClearInputBinaryDataView();
            if (!this.mCntViewState) {
                log("mCntViewState is false");
                return true;
            }
            this.mLayoutInputBinaryData = new LinearLayout(mContext);
            this.mLayoutInputBinaryData.setOrientation(0);
            this.mInputEdtBinaryData = new EditText(mContext);
            this.mInputEdtBinaryData.setVisibility(0);
            // In diag set mode the input box cannot take focus by touch, so it cannot be edited by
            // tapping.
            if (true == mDiagSetFlag) {
                this.mInputEdtBinaryData.setFocusableInTouchMode(false);
            }
            this.mInputEdtBinaryData.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable editable) {
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }
            });
            this.mInputEdtBinaryData.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                // The input is parsed only when focus leaves the box. Text that is typed but never
                // loses focus is not parsed into the byte buffer.
                public void onFocusChange(View view, boolean z) {
                    if (!z && !MtbDynamicSettingViewUtils.this.onGetInputBinaryDataFromString()) {
                        MtbDynamicSettingViewUtils.log("onGetInputBinaryDataFromString fail");
                    }
                }
            });
            this.mInputEdtBinaryData.setHeight(150);
            this.mLayoutInputBinaryData.addView(this.mInputEdtBinaryData);
            mLayoutMain.addView(this.mLayoutInputBinaryData);
            return true;
        }
    }

    public boolean onInitOutputBinaryDataView() {
        log("onInitOutputBinaryDataView, mDelimiter = " + mDelimiter + ", mOutputBinaryDataLen = " + this.mOutputBinaryDataLen + ", mCntViewState = " + this.mCntViewState);
        if (!this.mShowOutputBinaryView) {
            log("mShowOutputBinaryView is false, wiil not show Binary Data View");
            return true;
        } else if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else if (mLayoutMain == null) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else {
            onClearOutputBinaryDataView();
            if (!this.mCntViewState) {
                log("mCntViewState is false");
                return true;
            }
            this.mLayoutOutputBinaryData = new LinearLayout(mContext);
            this.mLayoutOutputBinaryData.setOrientation(0);
            this.mLayoutOutputBinaryData.setBackgroundColor(Color.parseColor("#AACFE4"));
            this.mLayoutOutputBinaryData.setOnClickListener(null);
            this.mOutputEdtBinaryData = new EditText(mContext);
            this.mOutputEdtBinaryData.setVisibility(0);
            // The output box never takes focus by touch, so the user cannot edit it. When it does
            // gain focus, the text is refreshed from the byte buffer.
            this.mOutputEdtBinaryData.setFocusableInTouchMode(false);
            this.mOutputEdtBinaryData.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable editable) {
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }
            });
            this.mOutputEdtBinaryData.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                public void onFocusChange(View view, boolean z) {
                    if (z && !MtbDynamicSettingViewUtils.this.onUpdateOutputBinaryDataView()) {
                        MtbDynamicSettingViewUtils.log("onUpdateOutputBinaryDataView fail");
                    }
                }
            });
            this.mOutputEdtBinaryData.setHeight(150);
            this.mLayoutOutputBinaryData.addView(this.mOutputEdtBinaryData);
            mLayoutMain.addView(this.mLayoutOutputBinaryData);
            return true;
        }
    }

    /**
     * Pads the input to the item's fixed size and never shrinks the array. For example, with a
     * fixed size of 8, 5 bytes become a new 8-byte array whose last 3 bytes are 0. With 10 bytes,
     * the array is kept and only the length drops to 8, so the last 2 bytes are ignored. With no
     * fixed size, the length is unchanged. This always returns true.
     */
    private boolean onCheckInputBinaryDataLen() {
        log("onCheckInputBinaryDataLen, mInputBinaryDataLen = " + this.mInputBinaryDataLen);
        int onCheckAndGetFixedSize = onCheckAndGetFixedSize();
        if (onCheckAndGetFixedSize <= 0) {
            onCheckAndGetFixedSize = this.mInputBinaryDataLen;
        }
        byte[] bArr = this.mInputBinaryData;
        if (this.mInputBinaryDataLen < onCheckAndGetFixedSize) {
            bArr = new byte[onCheckAndGetFixedSize];
            for (int i = 0; i < this.mInputBinaryDataLen; i++) {
                bArr[i] = this.mInputBinaryData[i];
            }
        }
        this.mInputBinaryDataLen = onCheckAndGetFixedSize;
        this.mInputBinaryData = bArr;
        log("new mInputBinaryDataLen = " + this.mInputBinaryDataLen);
        return true;
    }

    /**
     * Same padding rule as the input check, applied to the output buffer and length.
     */
    private boolean onCheckOutputBinaryDataLen() {
        log("onCheckOutputBinaryDataLen, mOutputBinaryDataLen = " + this.mOutputBinaryDataLen);
        int onCheckAndGetFixedSize = onCheckAndGetFixedSize();
        if (onCheckAndGetFixedSize <= 0) {
            onCheckAndGetFixedSize = this.mOutputBinaryDataLen;
        }
        byte[] bArr = this.mOutputBinaryData;
        if (this.mOutputBinaryDataLen < onCheckAndGetFixedSize) {
            bArr = new byte[onCheckAndGetFixedSize];
            for (int i = 0; i < this.mOutputBinaryDataLen; i++) {
                bArr[i] = this.mOutputBinaryData[i];
            }
        }
        this.mOutputBinaryDataLen = onCheckAndGetFixedSize;
        this.mOutputBinaryData = bArr;
        log("new mOutputBinaryDataLen = " + this.mOutputBinaryDataLen);
        return true;
    }

    /**
     * Returns -1 when there is no current item, the item has no entry in the fixed-size map, or
     * the entry is not numeric. A numeric entry of 0 is returned as is, and callers treat any
     * value <= 0 as "no fixed size".
     */
    private int onCheckAndGetFixedSize() {
        if (this.mStrCurViewItem == null) {
            log("mStrCurViewItem is null, mStrCurViewItem = " + this.mStrCurViewItem);
            return -1;
        }
        String str = (String) mMapDiagCommandFixedSize.get(this.mStrCurViewItem);
        if (str == null) {
            log("this item have no fixed size, mStrCurViewItem = " + this.mStrCurViewItem);
            return -1;
        }
        log("this item have fixed size, strFixedSize = " + str + ", mStrCurViewItem = " + this.mStrCurViewItem);
        if (onIsNumber(str)) {
            int onGetIntFromString = onGetIntFromString(str, 0);
            log("fixedSize = " + onGetIntFromString);
            return onGetIntFromString;
        }
        log("this fixed size is not valid");
        return -1;
    }

    /**
     * Parses the input text into bytes and runs when the input box loses focus. The array is sized
     * by token count, but empty tokens from repeated spaces are skipped, so mInputBinaryDataLen
     * can be smaller than the array. For example, "1,2  3" splits into "1", "2", "" and "3",
     * giving a 4-byte array with a length of 3.
     */
    private boolean onGetInputBinaryDataFromString() {
        log("onGetInputBinaryDataFromString");
        if (!this.mShowInputBinaryView) {
            log("mShowInputBinaryView is false");
            return true;
        } else if (this.mInputEdtBinaryData == null) {
            onUpdateOptStatusView("MTB init failed.");
            return false;
        } else {
            String obj = this.mInputEdtBinaryData.getText().toString();
            log("strDiagCommandBinaryData = " + obj);
            if (obj == null || (obj != null && obj.isEmpty())) {
                onUpdateOptStatusView("Data of diag command is emtpy.");
                return false;
            }
            log("mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter);
            // The character set follows the mode: digits only when mHexOrDec is 0, hex digits
            // otherwise. Commas are allowed only when mDelimiter is 0. The pattern accepts
            // separators alone, so input like " , " passes here and ends with a length of 0.
            Matcher matcher = (mHexOrDec == 0 ? mDelimiter == 0 ? Pattern.compile("[0-9, ]*") : Pattern.compile("[0-9 ]*") : mDelimiter == 0 ? Pattern.compile("[0-9a-fA-F, ]*") : Pattern.compile("[0-9a-fA-F ]*")).matcher(obj);
            boolean matches = matcher.matches();
            if (!matches) {
                onUpdateOptStatusView("Data format invalid, refer to the initial specification.");
                return false;
            }
            // Commas become spaces so both delimiters split the same way. The trim stops leading
            // or trailing separators from producing extra empty tokens at the ends.
            String trim = obj.replace(",", " ").trim();
            log("strNewValue = " + trim);
            String[] split = trim.split(" ");
            log("valStrArray.length = " + split.length);
            if (split.length <= 0) {
                log("0 >= valStrArray.length");
                onUpdateOptStatusView("Data length is mismatch.");
                return false;
            }
            byte[] bArr = new byte[split.length];
            int i = 0;
            for (int i2 = 0; i2 < split.length; i2++) {
                String trim2 = split[i2].trim();
                if (i2 < mDataPrintMaxNum) {
                    log("valStrArray[" + i2 + "] = " + split[i2]);
                    log("strByte = " + trim2);
                }
                if ("".equals(trim2)) {
                    log("skip empty string");
                } else {
                    // Each token is range-checked before conversion, so one bad token rejects the
                    // whole input and leaves the previous data unchanged.
                    boolean onCheckDataStringValid = onCheckDataStringValid(trim2, 6, mHexOrDec);
                    if (!onCheckDataStringValid) {
                        log("onCheckDataStringValid fail, strByte = " + trim2);
                        onUpdateOptStatusView("Data byte is out of range, should be 0 ~ 255.");
                        return false;
                    }
                    byte onGetByteFromString = onGetByteFromString(trim2, false);
                    if (i2 < mDataPrintMaxNum) {
                        log("byte = " + ((int) onGetByteFromString));
                    }
                    int i3 = i + 1;
                    bArr[i] = onGetByteFromString;
                    i = i3;
                }
            }
            log("j = " + i);
            this.mInputBinaryData = bArr;
            this.mInputBinaryDataLen = i;
            log("mInputBinaryData = " + this.mInputBinaryData);
            log("mInputBinaryDataLen = " + this.mInputBinaryDataLen);
            return true;
        }
    }

    /**
     * Parses the output text field into mOutputBinaryData. It returns true without parsing when
     * the output view is hidden. On any failure it shows a status message and leaves the previous
     * data untouched.
     */
    private boolean onGetOutputBinaryDataFromString() {
        log("onGetOutputBinaryDataFromString");

        if (!mShowOutputBinaryView) {
            log("mShowOutputBinaryView is false");
            return true;
        }

        if (mOutputEdtBinaryData == null) {
            onUpdateOptStatusView("MTB init failed.");
            return false;
        }
        String strDiagCommandBinaryData = mOutputEdtBinaryData.getText().toString();
        log("strDiagCommandBinaryData = " + strDiagCommandBinaryData);
        if (strDiagCommandBinaryData == null
                || (strDiagCommandBinaryData != null && strDiagCommandBinaryData.isEmpty())) {
            onUpdateOptStatusView("Data of diag command is emtpy.");
            return false;
        }

        // mHexOrDec: 0 is decimal, otherwise hex; mDelimiter: 0 is comma, otherwise space.
        Pattern pattern = null;
        log("mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter);
        if (mHexOrDec != 0) {
            if (mDelimiter == 0) {
                // In comma mode spaces are allowed too. The empty check above matters because "*"
                // also matches an empty string.
                pattern = Pattern.compile("[0-9a-fA-F, ]*");
            } else {
                pattern = Pattern.compile("[0-9a-fA-F ]*");
            }
        } else {
            if (mDelimiter == 0) {
                pattern = Pattern.compile("[0-9, ]*");
            } else {
                pattern = Pattern.compile("[0-9 ]*");
            }
        }
        Matcher matcher = pattern.matcher(strDiagCommandBinaryData);
        boolean isMatch = matcher.matches();
        if (!isMatch) {
            onUpdateOptStatusView("Data format invalid, refer to the initial specification.");
            return false;
        }

        // Commas become spaces so both delimiter modes split the same way.
        String strNewValue = strDiagCommandBinaryData.replace(",", " ");
        strNewValue = strNewValue.trim();
        log("strNewValue = " + strNewValue);
        String[] valStrArray = strNewValue.split(" ");
        log("valStrArray.length = " + valStrArray.length);
        if (valStrArray.length <= 0) {
            log("0 >= valStrArray.length");
            onUpdateOptStatusView("Data length is mismatch.");
            return false;
        }

        byte[] array = new byte[valStrArray.length];
        int j = 0;
        for (int i = 0; i < valStrArray.length; i++) {
            String strByte = valStrArray[i].trim();
            if (i < mDataPrintMaxNum) {
                log("valStrArray[" + i + "] = " + valStrArray[i]);
                log("strByte = " + strByte);
            }
            // Runs of delimiters leave empty tokens. For example, "1, 2" becomes "1  2" and splits
            // into "1", "", "2". Empty tokens are skipped, so j can end up below array.length.
            if ("".equals(strByte)) {
                log("skip empty string");
                continue;
            }
            // 6: UINT8
            if (!onCheckDataStringValid(strByte, 6, mHexOrDec)) {
                log("onCheckDataStringValid fail, strByte = " + strByte);
                onUpdateOptStatusView("Data byte is out of range, should be 0 ~ 255.");
                return false;
            }
            byte byteVal = onGetByteFromString(strByte, /*
             * isShowLog
             */
                    false);
            if (i < mDataPrintMaxNum) {
                log("byte = " + byteVal);
            }
            array[j++] = byteVal;
        }
        log("j = " + j);
        mOutputBinaryData = array;
        // Readers must use mOutputBinaryDataLen, not mOutputBinaryData.length, because skipped
        // tokens leave unused slots at the end.
        mOutputBinaryDataLen = j;
        log("mOutputBinaryData = " + mOutputBinaryData);
        log("mOutputBinaryDataLen = " + mOutputBinaryDataLen);

        return true;
    }

    //Only init binary data, no send data to modem.
    //If false, then show the fail reason.
    private boolean onGetBinaryDataFromInputFormatView() {
        log("onGetBinaryDataFromInputFormatView, mHexOrDec = " + mHexOrDec
                + ", mDelimiter = " + mDelimiter);

        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true /*
             * isForce
             */,
                    "Main view not inited.");
            return false;
        }

        // There is one format field per entry. idx counts input values separately, and it advances
        // once per element and once per repetition.
        String[] valStrArray = onGetInputFormatStrArray();
        if (valStrArray == null) {
            log("valStrArray is null");
            return false;
        }

        // curByteSize sums the declared size of every emitted field. curByteSizeOld holds its
        // value from before the latest field.
        int dataTypeSize = 0, curByteSize = 0, curByteSizeOld = 0;
        int countTypeMin = -1, countTypeMax = -1, countTypeEleNum = 0, countTypeValCnt = 0;
        int countTypeEleCnt = 0, countTypeValNum = 0;
        int idx = 0;
        int tempData = 0;
        String dataString = null;
        List<String> listDiagCommandData = new ArrayList<String>();
        // This is a local copy of the radix flag, passed to the validity checks.
        int hexOrDec = mHexOrDec;

        int i = 0;
        // Keep looping while a counted group still has passes left, even if i has run past the
        // last field, so the rewind below can replay the group. For example, with a count field at
        // c, an element count of 2 and a count value of 3, fields c+1 and c+2 are formatted three
        // times, then i moves on to c+3.
        while (i < valStrArray.length || countTypeValCnt > 0) {
            log("start format data, i =" + i + ", idx = " + idx
                    + ", countTypeMin = " + countTypeMin
                    + ", countTypeMax = " + countTypeMax
                    + ", countTypeValNum = " + countTypeValNum
                    + ", countTypeEleNum = " + countTypeEleNum
                    + ", countTypeValCnt = " + countTypeValCnt
                    + ", countTypeEleCnt = " + countTypeEleCnt
                    + ", dataTypeSize = " + dataTypeSize
                    + ", curByteSizeOld = " + curByteSizeOld + ", dataTypeSize = " + dataTypeSize);
            if (countTypeValCnt > 0) {
                if (countTypeEleCnt > 0) {
                    //If it's array count finish define and to format the inside array, here to do it.
                    countTypeEleCnt--;
                    log("from view count countTypeEleCnt data, i =" + i
                            + ", countTypeEleCnt = " + countTypeEleCnt);
                } else {
                    //if it's array count, then need loop all the array by i point to the start of array,
                    // then set countTypeEleCnt = countTypeEleNum and countTypeValCnt--;
                    i -= countTypeEleNum;
                    countTypeEleCnt = countTypeEleNum - 1;
                    countTypeValCnt--;
                    log("from view count countTypeValCnt data, i =" + i
                            + ", countTypeValCnt = " + countTypeValCnt
                            + ", countTypeEleCnt = " + countTypeEleCnt);
                }
                // On the last decrement no further pass runs, and i skips over the whole group
                // instead.
                if (countTypeValCnt <= 0) {
                    //If the array count finished, then need set i to the end of the element.
                    i += countTypeEleNum;
                    log("end from view count element data, i =" + i + ", idx = " + idx
                            + ", countTypeValCnt = " + countTypeValCnt
                            + ", countTypeEleCnt = 0");
                    countTypeEleNum = 0;
                    countTypeValNum = 0;
                    countTypeEleCnt = 0;
                }
            } else {
                // With no active count this adds 0. Right after a count value of 0 it skips the
                // counted group, so those fields are never formatted and take no input values.
                i += countTypeEleNum;
                countTypeEleNum = 0;
                countTypeValNum = 0;
                countTypeEleCnt = 0;
            }
            // Formatting also ends here after the last pass of a counted group that closes the
            // field list.
            if (i >= valStrArray.length) {
                log("from format count, i >= valStrArray.length, end");
                break;
            }

            String filed = valStrArray[i];
            log("filed[" + i + "]: " + filed);
            if (filed == null) {
                onUpdateOptStatusView("The filed of data format is null.");
                return false;
            }
            int dataType = onGetDataType(filed);
            // This is static, so it keeps the type of the last field read, even after a failure.
            mInputDataType = dataType;
            if (dataType == 0) {
                onUpdateOptStatusView("Data type of data-format is invalid.");
                return false;
            }
            if (14 == dataType) {// loop end flag
                int inputLoopEndFlagTypeMin = mInputLoopEndTypeMin;
                int inputLoopEndFlagTypeMax = mInputLoopEndTypeMax;
                int inputLoopEndFlagIdxStart = mInputLoopEndIdxStart;
                log("format loop end, from view, mInputLoopEndTypeMin = " + inputLoopEndFlagTypeMin
                        + ", mInputLoopEndTypeMax = " + inputLoopEndFlagTypeMax
                        + ", mInputLoopEndIdxStart = " + inputLoopEndFlagIdxStart
                        + ", curByteSize = " + curByteSize
                        + ", mInputBinaryDataLen = " + mInputBinaryDataLen);
                // A loop-end field is only accepted when the loop-end type range is set, with min
                // >= 0 and max >= min.
                if (inputLoopEndFlagTypeMin < 0) {
                    onUpdateOptStatusView("The loop-end-type data format config error.");
                    return false;
                }
                if (inputLoopEndFlagTypeMax < inputLoopEndFlagTypeMin) {
                    onUpdateOptStatusView("The loop-end-type data format config error.");
                    return false;
                }
                // This uses the same stop rule as the restart check further down. Once the bytes
                // produced reach mInputBinaryDataLen, the remaining fields are not formatted.
                if (curByteSize >= mInputBinaryDataLen) {
                    // All the loop data is filled, the format ends here.
                    log("end, to draw loop end data, mInputLoopEndIdxStart = "
                            + mInputLoopEndIdxStart);
                    break;
                }
            } else if (13 == dataType) {// count type
                log("get count format data, i =" + i + ", idx = " + idx);
                dataTypeSize = onGetCountDataTypeSize(filed);
                countTypeMin = onGetCountTypeRangeMin(filed);
                curByteSizeOld = curByteSize;
                curByteSize += dataTypeSize;
                countTypeMax = onGetCountTypeRangeMax(filed);
                countTypeEleNum = onGetCountTypeEleCount(filed);
                log("format count, from view, countTypeMin = " + countTypeMin
                        + ", countTypeMax = " + countTypeMax
                        + ", countTypeValNum = " + countTypeValNum
                        + ", countTypeEleNum = " + countTypeEleNum
                        + ", countTypeValCnt = " + countTypeValCnt
                        + ", countTypeEleCnt = " + countTypeEleCnt
                        + ", dataTypeSize = " + dataTypeSize
                        + ", curByteSizeOld = " + curByteSizeOld + ", dataTypeSize = " + dataTypeSize);
                if (countTypeMin < 0) {
                    onUpdateOptStatusView("The count-type data min is invalid.");
                    return false;
                }
                if (countTypeMax < countTypeMin) {
                    onUpdateOptStatusView("The count-type data max is invalid.");
                    return false;
                }
                if (countTypeEleNum <= 0) {
                    onUpdateOptStatusView("The count-type data element is invalid.");
                    return false;
                }

                dataString = onGetInputFormatDataStringByIdx(idx, filed);
                if (dataString == null) {
                    log("dataString is null");
                    onUpdateOptStatusView("Data format view invalid.");
                    return false;
                }

                //check data valid, the count value is checked as UINT8 (6), UINT16 (7) or UINT32 (9)
                if (1 == dataTypeSize) {
                    log("from view, count UINT8 value = " + dataString);
                    if (!onCheckDataStringValid(dataString, 6, hexOrDec)) {
                        return false;
                    }
                    tempData = onGetByteFromString(dataString);
                    listDiagCommandData.add("" + (byte) tempData);
                } else if (2 == dataTypeSize) {
                    log("from view, count UINT16 value = " + dataString);
                    if (!onCheckDataStringValid(dataString, 7, hexOrDec)) {
                        return false;
                    }
                    short valueSHort = onGetShortFromString(dataString);
                    //Hex data is little endian.
                    listDiagCommandData.add("" + (byte) (valueSHort & 0xff));//low byte
                    listDiagCommandData.add("" + (byte) ((valueSHort >> 8) & 0xff));//high byte
                    tempData = valueSHort;
                } else if (4 == dataTypeSize) {
                    log("from view, count UINT32 value = " + dataString);
                    if (!onCheckDataStringValid(dataString, 9, hexOrDec)) {
                        return false;
                    }
                    int valueInt = onGetIntFromString(dataString, mHexOrDec);
                    //Hex data is little endian.
                    listDiagCommandData.add("" + (byte) (valueInt & 0xff));//1th byte
                    listDiagCommandData.add("" + (byte) ((valueInt >> 8) & 0xff));//2nd byte
                    listDiagCommandData.add("" + (byte) ((valueInt >> 16) & 0xff));//3th byte
                    listDiagCommandData.add("" + (byte) ((valueInt >> 24) & 0xff));//4th byte
                    tempData = valueInt;
                } else {
                    onUpdateOptStatusView("Data size of data-format is invalid.");
                    return false;
                }
                // The count value must fall within the field's declared range before it is used as
                // a repeat count.
                if (tempData < countTypeMin || tempData > countTypeMax) {
                    onUpdateOptStatusView("The count-type data value is invalid.");
                    return false;
                }
                // Count fields cannot nest. A count met while another is still repeating is
                // rejected.
                if (countTypeEleCnt != 0 || countTypeValCnt != 0) {
                    onUpdateOptStatusView("The count-type data element config error.");
                    return false;
                }
                // The count value is how many times the next countTypeEleNum fields are repeated;
                // 0 skips them entirely.
                countTypeValCnt = tempData;
                countTypeValNum = countTypeValCnt;
                countTypeEleCnt = countTypeEleNum;
                // The count value takes up one input value, so idx moves on just as it does for
                // any data element.
                idx++;
            } else if (15 == dataType) {// IMEI in decimal
                dataString = onGetInputFormatDataStringByIdx(idx, filed);
                log("from view, DATA_TYPE_IMEI_DEC "
                        + "dataString = " + dataString + ", i = " + i + ", idx = " + idx);
                // This returns at once with the helper's result. Fields after this one are not
                // formatted.
                boolean isSuccessHex =  onGetInputImeiHexDataFromBcdString(dataString);
                return isSuccessHex;//do not need other check.
            } else if (16 == dataType) {// byte buffer
                dataString = onGetInputFormatDataStringByIdx(idx, filed);
                log("from view, DATA_TYPE_BYTEBUFFER "
                        + "dataString = " + dataString + ", i = " + i + ", idx = " + idx);
                // Same as the IMEI case: the helper's result is final and later fields are
                // ignored.
                boolean isSuccessHex =  onGetInputBytebufferDataFromDefString(dataString);
                return isSuccessHex;
            } else if (1 == dataType) {// reserve
                // A reserve field ends formatting. Its bytes and any later fields are neither
                // emitted nor counted in curByteSize.
                log("format end, reserve bytes, will not put");
                break;
            } else {
                dataTypeSize = onGetInputDataTypeSize(filed);
                if (dataTypeSize <= 0) {
                    onUpdateOptStatusView("Data size of data-format is invalid.");
                    return false;
                }

                int countTypeDataArraySize = onGetDataArraySize(filed);
                if (countTypeDataArraySize <= 0) {
                    onUpdateOptStatusView("The size of data array is not valid.");
                    return false;
                }

                hexOrDec = mHexOrDec;
                for (int k = 0; k < countTypeDataArraySize; k++) {
                    // Advances once per element by the declared size, padded strings included, so
                    // it must match what each branch below adds to the list.
                    curByteSizeOld = curByteSize;
                    curByteSize += dataTypeSize;
                    log("get format data, i =" + i + ", k = " + k + ", idx = " +
                            idx + ", curByteSizeOld = " + curByteSizeOld + ", dataTypeSize = " + dataTypeSize);

                    dataString = onGetInputFormatDataStringByIdx(idx, filed);
                    if (dataString == null) {
                        log("dataString is null");
                        onUpdateOptStatusView("Data format view invalid.");
                        return false;
                    }

                    if (17 == dataType) {// string of bytes
                        log("dataString = " + dataString);
                        if (dataString == null || (dataString != null && dataString.isEmpty())) {
                            onUpdateOptStatusView("Data of diag command is emtpy.");
                            return false;
                        }
                        //String array
                        String[] valStrArrayBytes = onGetStrBytesFromString(dataString, 0);
                        if (valStrArrayBytes == null) {
                            return false;
                        }
                        log("valStrArrayBytes.length = " + valStrArrayBytes.length);
                        if (valStrArrayBytes.length <= 0) {
                            log("0 >= valStrArrayBytes.length");
                            onUpdateOptStatusView("Data length is mismatch.");
                            return false;
                        }

                        log("dataTypeSize = " + dataTypeSize);
                        for (int l = 0; l < valStrArrayBytes.length; l++) {
                            listDiagCommandData.add("" + valStrArrayBytes[l]);
                        }
                    } else if (10 == dataType) {// fixed size string
                        String newDataStr = ModemUtils.trimZero(dataString);
                        int len = newDataStr.length();
                        log("from view, string value = " + dataString + ", newDataStr = " + newDataStr + ", len = " + len);
                        // Length is the character count of the trimmed string. Shorter strings are
                        // padded with zeros, so this field always yields exactly dataTypeSize
                        // bytes.
                        if (len > dataTypeSize) {//The rest up to dataTypeSize is padded with 0
                            onUpdateOptStatusView("The length of string you input is out of range.");
                            return false;
                        }
                        //bytes array
                        byte[] sendValue = newDataStr.getBytes();
                        for (int m = 0; m < len; m++) {
                            listDiagCommandData.add("" + sendValue[m]);
                        }
                        for (int m = len; m < dataTypeSize; m++) {
                            listDiagCommandData.add("" + 0);
                        }
                    } else if (11 == dataType) {// string without size limit
                        String newDataStr = ModemUtils.trimZero(dataString);
                        int len = newDataStr.length();
                        log("from view, no limit string value = " + dataString + ", newDataStr = " + newDataStr + ", len = " + len);
                        // The limit is 64 * 1024 + 10 = 65546 characters.
                        if (len > 64 * 1024 + 10) {//Max length is 64KB + 10 byte.
                            onUpdateOptStatusView("The length of string you input is out of range.");
                            return false;
                        }
                        byte[] sendValue = newDataStr.getBytes();
                        // This returns at once. The whole buffer becomes this string, and the
                        // list, the length check and any fields formatted earlier are all
                        // bypassed.
                        mInputBinaryDataLen = len;
                        mInputBinaryData = sendValue;
                        return true;//Do not need parse other data
                    } else if (6 == dataType) {
                        log("from view, UINT8 value = " + dataString);
                        if (!onCheckDataStringValid(dataString, dataType, hexOrDec)) {
                            return false;
                        }
                        listDiagCommandData.add("" + onGetByteFromString(dataString));
                    } else if (7 == dataType) {
                        log("from view, UINT16 value = " + dataString);
                        if (!onCheckDataStringValid(dataString, dataType, hexOrDec)) {
                            return false;
                        }
                        short valueSHort = onGetShortFromString(dataString);
                        //Hex data is little endian.
                        listDiagCommandData.add("" + (byte) (valueSHort & 0xff));//low byte
                        listDiagCommandData.add("" + (byte) ((valueSHort >> 8) & 0xff));//high byte
                    } else if (8 == dataType) {
                        log("from view, UINT32 value = " + dataString);
                        if (!onCheckDataStringValid(dataString, dataType, hexOrDec)) {
                            return false;
                        }
                        int valueInt = onGetIntFromString(dataString, mHexOrDec);
                        //Hex data is little endian.
                        listDiagCommandData.add("" + (byte) (valueInt & 0xff));//1th byte
                        listDiagCommandData.add("" + (byte) ((valueInt >> 8) & 0xff));//2nd byte
                        listDiagCommandData.add("" + (byte) ((valueInt >> 16) & 0xff));//3th byte
                        listDiagCommandData.add("" + (byte) ((valueInt >> 24) & 0xff));//4th byte
                    } else if (9 == dataType) {
                        log("from view, UINT64 value = " + dataString);
                        if (!onCheckDataStringValid(dataString, dataType, hexOrDec)) {
                            return false;
                        }
                        long valueLong = onGetLongFromString(dataString);
                        //Hex data is little endian.
                        listDiagCommandData.add("" + (byte) (valueLong & 0xff));//1th byte
                        listDiagCommandData.add("" + (byte) ((valueLong >> 8) & 0xff));//2nd byte
                        listDiagCommandData.add("" + (byte) ((valueLong >> 16) & 0xff));//3th byte
                        listDiagCommandData.add("" + (byte) ((valueLong >> 24) & 0xff));//4th byte
                        listDiagCommandData.add("" + (byte) ((valueLong >> 32) & 0xff));//5th byte
                        listDiagCommandData.add("" + (byte) ((valueLong >> 40) & 0xff));//6th byte
                        listDiagCommandData.add("" + (byte) ((valueLong >> 48) & 0xff));//7th byte
                        listDiagCommandData.add("" + (byte) ((valueLong >> 56) & 0xff));//8th byte
                    } else if (2 == dataType) {
                        log("from view, INT8 value = " + dataString);
                        if (!onCheckDataStringValid(dataString, dataType, hexOrDec)) {
                            return false;
                        }
                        listDiagCommandData.add("" + onGetByteFromString(dataString));
                    } else if (3 == dataType) {
                        log("from view, INT16 value = " + dataString);
                        if (!onCheckDataStringValid(dataString, dataType, hexOrDec)) {
                            return false;
                        }
                        short valueSHort = onGetShortFromString(dataString);
                        //Hex data is little endian.
                        listDiagCommandData.add("" + (byte) (valueSHort & 0xff));//low byte
                        listDiagCommandData.add("" + (byte) ((valueSHort >> 8) & 0xff));//high byte
                    } else if (4 == dataType) {
                        log("from view, INT32 value = " + dataString);
                        if (!onCheckDataStringValid(dataString, dataType, hexOrDec)) {
                            return false;
                        }
                        int valueInt = onGetIntFromString(dataString, mHexOrDec);
                        //Hex data is little endian.
                        listDiagCommandData.add("" + (byte) (valueInt & 0xff));//1th byte
                        listDiagCommandData.add("" + (byte) ((valueInt >> 8) & 0xff));//2nd byte
                        listDiagCommandData.add("" + (byte) ((valueInt >> 16) & 0xff));//3th byte
                        listDiagCommandData.add("" + (byte) ((valueInt >> 24) & 0xff));//4th byte
                    } else if (5 == dataType) {
                        log("from view, INT64 value = " + dataString);
                        if (!onCheckDataStringValid(dataString, dataType, hexOrDec)) {
                            return false;
                        }
                        long valueLong = onGetLongFromString(dataString);
                        //Hex data is little endian.
                        listDiagCommandData.add("" + (byte) (valueLong & 0xff));//1th byte
                        listDiagCommandData.add("" + (byte) ((valueLong >> 8) & 0xff));//2nd byte
                        listDiagCommandData.add("" + (byte) ((valueLong >> 16) & 0xff));//3th byte
                        listDiagCommandData.add("" + (byte) ((valueLong >> 24) & 0xff));//4th byte
                        listDiagCommandData.add("" + (byte) ((valueLong >> 32) & 0xff));//5th byte
                        listDiagCommandData.add("" + (byte) ((valueLong >> 40) & 0xff));//6th byte
                        listDiagCommandData.add("" + (byte) ((valueLong >> 48) & 0xff));//7th byte
                        listDiagCommandData.add("" + (byte) ((valueLong >> 56) & 0xff));//8th byte
                    } else if (12 == dataType) {// boolean
                        log("from view, bool value = " + dataString);
                        int boolVal = 0;
                        // Only the exact texts "false" and "true" are accepted. Each is emitted as
                        // a single byte, 0 or 1.
                        if ("false".equals(dataString)) {
                            boolVal = 0;
                        } else if ("true".equals(dataString)) {
                            boolVal = 1;
                        } else {
                            onUpdateOptStatusView("The boolean value is out of range, " +
                                    "should be: 0 or 1.");
                            return false;
                        }
                        listDiagCommandData.add("" + boolVal);
                    }else {
                        log("error, from view, not support this data type: "
                                + dataType);
                        onUpdateOptStatusView("Failed to parse the data format of this item.");
                        return false;

                    }
                    // Each array element takes its own input value.
                    idx++;
                }
                int valStrArrayLen = valStrArray.length;
                int inputLoopEndFlagIdxStart = mInputLoopEndIdxStart;
                // After the last format field, if a loop-end start index is set and fewer bytes
                // than mInputBinaryDataLen were produced, formatting restarts at that index.
                // mInputBinaryDataLen still holds its value from before this call, since this
                // method only rewrites it just before returning.
                if (inputLoopEndFlagIdxStart >= 1 && curByteSize < mInputBinaryDataLen
                        && i == (valStrArrayLen - 1)) {
                    i = inputLoopEndFlagIdxStart - 1;//Increased by one below, so the loop restarts at the loop start index.
                    log("continue to loop end data, set i to " + i);
                }
            }
            i++;
        }

        // This is reached when formatting stopped at a loop end, at a reserve field, or at the end
        // of the fields while a counted group still had passes left.
        if (countTypeEleCnt != 0 || countTypeValCnt != 0) {
            onUpdateOptStatusView("The count-type data element config error.");
            log("error, from view, format end, count not finish, countTypeEleCnt = "
                    + countTypeEleCnt + ", countTypeValCnt = " + countTypeValCnt);
            return false;
        }

        int len = listDiagCommandData.size();
        // Every field must emit exactly as many bytes as it adds to curByteSize. For a string of
        // bytes (17), this means the number of parsed bytes must equal dataTypeSize, or the build
        // fails here.
        if (curByteSize <= 0 || len != curByteSize) {
            log("error, curByteSize < 0, curByteSize = " + curByteSize + ", lList = " + len);
            onUpdateOptStatusView("Data length is mismatch.");
            return false;
        }

        mInputBinaryDataLen = curByteSize;
        mInputBinaryData = new byte[curByteSize];
        for (int k = 0; k < curByteSize; k++) {
            String str = null;
            if (listDiagCommandData.get(k) == null) {
                log("error, listDiagCommandData.get(" + k + ") is null");
                onUpdateOptStatusView("Data format invalid, refer to the initial specification.");
                return false;
            }
            str = listDiagCommandData.get(k);
            // List entries are signed decimal text such as "-1" whatever mHexOrDec is, so this
            // parse does not use mHexOrDec.
            byte val = onGetByteFromString(str, false /*
             * isShowLog
             */, 0);
            mInputBinaryData[k] = val;
        }

        return true;
    }

    /**
     * Builds mOutputBinaryData from the output-format fields and the values entered for them. On
     * any invalid field or value it reports through onUpdateOptStatusView and returns false. i
     * indexes format fields while idx indexes value entries in the view, so they drift apart when
     * a field holds an array or is repeated.
     */
    private boolean onGetBinaryDataFromOutputFormatView(){

        boolean ok = true;
        log("onGetBinaryDataFromOutputFormatView, mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter);

        if(!isViewInitDone()){
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        }

        String[] valStrArray = onGetOutputFormatStrArray();
        if(null == valStrArray){
            log("valStrArray is null");
            ok = false;
            return ok;
        }
        // A snapshot of the static mHexOrDec, re-read before each plain field.
        int hexOrDec = mHexOrDec;
        List<String> lList = new ArrayList<>();
        int idx = 0;
        int i = 0;
        int curByteSize = 0;
        int dataTypeSize = 0;
        // state of a count-type field, which repeats the elements that follow it
        int countTypeMin = -1;
        int countTypeMax = -1;
        int countTypeValNum = 0;
        int countTypeEleNum = 0;
        int countTypeValCnt = 0;
        int countTypeEleCnt = 0;
        int curByteSizeOld = 0;
        // The loop keeps running while repetitions remain, even when i has reached the end,
        // because the rewind happens at the top of the next pass.
        while(i < valStrArray.length || countTypeValCnt > 0){
            log("start format data, i =" + i + ", idx = " + idx
                            + ", countTypeMin = " + countTypeMin + ", countTypeMax = " + countTypeMax
                            + ", countTypeValNum = " + countTypeValNum
                            + ", countTypeEleNum = " + countTypeEleNum
                            + ", countTypeValCnt = " + countTypeValCnt
                            + ", countTypeEleCnt = " + countTypeEleCnt
                            + ", dataTypeSize = " + dataTypeSize
                            + ", curByteSizeOld = " + curByteSizeOld
                            + ", dataTypeSize = " + dataTypeSize);
            // Replays the elements governed by a count field. countTypeEleCnt counts down the
            // elements of the current pass. When it hits zero, i rewinds by countTypeEleNum fields
            // and the next pass begins. Example: a count value of 3 with two elements at fields 5
            // and 6 reads fields 5, 6 three times, then i moves on to 7.
            if(countTypeValCnt > 0){
                // need to repeat data type if count data type
                if(countTypeEleCnt > 0){
                    countTypeEleCnt --;
                    log("from view count countTypeEleCnt data, i =" + i
                            + ", countTypeEleCnt = " + countTypeEleCnt);
                }else{
                    i -= countTypeEleNum;
                    countTypeEleCnt = countTypeEleNum - 1;
                    countTypeValCnt --;
                    log("from view count countTypeValCnt data, i =" + i
                            + ", countTypeValCnt = " + countTypeValCnt
                            + ", countTypeEleCnt = " + countTypeEleCnt);
                }
                // On the final rewind the last pass is already done. So i is moved forward past
                // the elements again instead of replaying them.
                if(countTypeValCnt <= 0){
                    i += countTypeEleNum;
                    log("end from view count element data, i =" + i
                            + ", idx = " + idx
                            + ", countTypeValCnt = " + countTypeValCnt
                            + ", countTypeEleCnt = " + 0);
                    countTypeValNum = 0;
                    countTypeEleNum = 0;
                    countTypeEleCnt = 0;
                }
            }else{
                // countTypeEleNum is only nonzero here right after a count field whose value was
                // 0. Its elements are then skipped and emit no bytes.
                i += countTypeEleNum;
                countTypeValNum = 0;
                countTypeEleNum = 0;
                countTypeEleCnt = 0;
            }
            // i can run past the format after a rewind or a skip. A count whose elements extend
            // beyond the last field stops here with repetitions pending, which the check after the
            // loop rejects.
            if(i >= valStrArray.length){
                log("from format count, i >= valStrArray.length, end");
                curByteSizeOld = curByteSize;
                break;
            }
            String valStart = valStrArray[i];
            log("filed[" + i + "]: "+ valStart);
            if(valStart == null) {
                onUpdateOptStatusView("The filed of data format is null.");
                ok = false;
                break;
            }
            int dataType = onGetDataType(valStart);
            // Static, so every instance sees the type of the last field read, also when parsing
            // stops on an error at that field.
            mOutputDataType = dataType;
            if(0 == dataType){
                onUpdateOptStatusView("Data type of data-format is invalid.");
                ok = false;
                break;
            }else if (14 == dataType) {
                final int countTypeMinTemp = mOutputLoopEndTypeMin;
                final int countTypeMaxTemp = mOutputLoopEndTypeMax;
                final int countTypeValIdxTemp = mOutputLoopEndIdxStart;
                log("format loop end, from view, mOutputLoopEndTypeMin = " + countTypeMinTemp
                                + ", mOutputLoopEndTypeMax = " + countTypeMaxTemp
                                + ", mOutputLoopEndIdxStart = " + countTypeValIdxTemp
                                + ", curByteSize = " + curByteSize
                                + ", mOutputBinaryDataLen = " + mOutputBinaryDataLen);
                // Loop-end fields need a configured range; the -1 defaults fail here.
                if (mOutputLoopEndTypeMin < 0) {
                    onUpdateOptStatusView("The loop-end-type data format config error.");
                    ok = false;
                    break;
                }
                if (mOutputLoopEndTypeMax < mOutputLoopEndTypeMin) {
                    onUpdateOptStatusView("The loop-end-type data format config error.");
                    ok = false;
                    break;
                }
                // mOutputBinaryDataLen here is the expected length held on entry, not this call's
                // result. Once that many bytes are gathered, the loop-end field stops parsing
                // without error. Otherwise the marker is skipped and emits nothing.
                if (curByteSize >= mOutputBinaryDataLen) {
                    log("end, to draw loop end data, mOutputLoopEndIdxStart = "
                                + mOutputLoopEndIdxStart);
                    break;
                }
                i++;
                continue;
            } else if ((13 == dataType)) {
                log("get count format data, i =" + i + ", idx = " + idx);
                curByteSizeOld = curByteSize;
                dataTypeSize = onGetCountDataTypeSize(valStart);
                countTypeMin = onGetCountTypeRangeMin(valStart);
                // The count field's own bytes are part of the output, so its size is added before
                // its value is checked.
                curByteSize += dataTypeSize;
                countTypeMax = onGetCountTypeRangeMax(valStart);
                final int countTypeEleNumTemp = onGetCountTypeEleCount(valStart);
                log("format count, from view, countTypeMin = " + countTypeMin
                                + ", countTypeMax = " + countTypeMax
                                + ", countTypeValNum = " + countTypeValNum
                                + ", countTypeEleNum = " + countTypeEleNumTemp
                                + ", countTypeValCnt = " + countTypeValCnt
                                + ", countTypeEleCnt = " + countTypeEleCnt
                                + ", dataTypeSize = " + dataTypeSize
                                + ", curByteSizeOld = " + curByteSizeOld
                                + ", dataTypeSize = " + dataTypeSize);
                if (countTypeMin < 0) {
                    onUpdateOptStatusView("The count-type data min is invalid.");
                    ok = false;
                    break;
                }
                if (countTypeMax < countTypeMin) {
                    onUpdateOptStatusView("The count-type data max is invalid.");
                    ok = false;
                    break;
                }
                if (countTypeEleNumTemp <= 0) {
                    onUpdateOptStatusView("The count-type data element is invalid.");
                    ok = false;
                    break;
                }
                String dataString = onGetOutputFormatDataStringByIdx(idx, valStart);
                if(dataString == null) {
                    log("dataString is null");
                    ok = false;
                    onUpdateOptStatusView("Data format view invalid.");
                    break;
                }
                int countTypeValNumTemp = 0;
                if(1 == dataTypeSize){
                    log("from view, count UINT8 value = " + dataString);
                    if(!onCheckDataStringValid(dataString, 6, hexOrDec)) {
                        ok = false;
                        break;
                    }
                    byte bByteValTmp1 = onGetByteFromString(dataString);
                    lList.add("" + bByteValTmp1);
                    countTypeValNumTemp = bByteValTmp1;
                }else if(2 == dataTypeSize){
                    log("from view, count UINT16 value = " + dataString);
                    if(!onCheckDataStringValid(dataString, 7, hexOrDec)) {
                        ok = false;
                        break;
                    }
                    short bShortValTmp = onGetShortFromString(dataString);
                    // Multi-byte values go low byte first, each entry being the decimal text of a
                    // signed byte. Example: 0x1234 adds "52" then "18", and a byte value of 200 is
                    // stored as "-56".
                    lList.add("" + (byte) (bShortValTmp & 0xff));
                    lList.add("" + (byte) ((bShortValTmp >> 8) & 0xff));
                    countTypeValNumTemp = bShortValTmp;
                }else if(4 == dataTypeSize){
                    log("from view, count UINT32 value = " + dataString);
                    if(!onCheckDataStringValid(dataString, 9, hexOrDec)) {
                        ok = false;
                        break;
                    }
                    final int bIntValTmp = onGetIntFromString(dataString, mHexOrDec);
                    lList.add("" + (byte) (bIntValTmp & 0xff));
                    lList.add("" + (byte) ((bIntValTmp >> 8) & 0xff));
                    lList.add("" + (byte) ((bIntValTmp >> 16) & 0xff));
                    lList.add("" + (byte) ((bIntValTmp >> 24) & 0xff));
                    countTypeValNumTemp = bIntValTmp;
                }else{
                    onUpdateOptStatusView("Data size of data-format is invalid.");
                    ok = false;
                    break;
                }
                // The count value must lie within the field's min and max; min is already known to
                // be non-negative.
                if((countTypeValNumTemp < countTypeMin) || (countTypeValNumTemp > countTypeMax)) {
                    onUpdateOptStatusView("The count-type data value is invalid.");
                    ok = false;
                    break;
                }

                // A count field read while another count is still repeating is rejected, so counts
                // cannot nest.
                if ((countTypeEleCnt == 0) && (countTypeValCnt == 0)) {
                    countTypeValNum = countTypeValNumTemp;
                    countTypeValCnt = countTypeValNum;

                    countTypeEleNum = countTypeEleNumTemp;
                    countTypeEleCnt = countTypeEleNum;
                    idx++;
                    i++;
                    continue;
                } else {
                    onUpdateOptStatusView("The count-type data element config error.");
                    ok = false;
                    break;
                }
            }else if(15 == dataType){
                String dataString = onGetOutputFormatDataStringByIdx(idx, valStart);
                log("from view, DATA_TYPE_IMEI_DEC dataString = " + dataString + ", i = " + i
                                + ", idx = " + idx);
                // Returns at once with the helper's result. Bytes already gathered in lList are
                // not used, and later fields are not read.
                return onGetOutputImeiHexDataFromBcdString(dataString);
            }else if(16 == dataType){
                String dataString = onGetOutputFormatDataStringByIdx(idx, valStart);
                log("from view, DATA_TYPE_BYTEBUFFER dataString = " + dataString + ", i = "
                        + i + ", idx = " + idx);
                // As with the IMEI field, earlier bytes and later fields are ignored.
                return onGetOutputBytebufferDataFromDefString(dataString);
            }else if(1 == dataType){
                // A reserve field ends parsing. It and every later field emit nothing, and the
                // bytes gathered so far are checked as the whole result.
                log("format end, reserve bytes, will not put");
                break;
            }
            int dataTypeSizeTemp = onGetOutputDataTypeSize(valStart);
            dataTypeSize = dataTypeSizeTemp;
            if(dataTypeSizeTemp <= 0){
                onUpdateOptStatusView("Data size of data-format is invalid.");
                ok = false;
                break;
            }
            final int count = onGetDataArraySize(valStart);
            if(count <= 0){
                onUpdateOptStatusView("The size of data array is not valid.");
                ok = false;
                break;
            }
            hexOrDec = mHexOrDec;
            for(int k = 0; k < count; k++){
                curByteSizeOld = curByteSize;
                // curByteSize grows by the declared size of each element before the value is read.
                // It is the length lList must match at the end.
                curByteSize += dataTypeSizeTemp;
                log("get format data, i =" + i + ", k = " + k + ", idx = " + idx
                               + ", curByteSizeOld = " + curByteSizeOld
                               + ", dataTypeSize = " + dataTypeSizeTemp);
                String dataString = onGetOutputFormatDataStringByIdx(idx, valStart);
                if(dataString == null) {
                    log("dataString is null");
                    ok = false;
                    onUpdateOptStatusView("Data format view invalid.");
                    break;
                }
                if(17 == dataType){
                    log("dataString = " + dataString);
                    if ((null == dataString) || ((null != dataString) && dataString.isEmpty())) {
                        onUpdateOptStatusView("Data of diag command is emtpy.");
                        ok = false;
                        break;
                    }

                    // The entries added here do not raise curByteSize, which already grew by the
                    // declared size. If their number differs, the final comparison fails with
                    // "Data length is mismatch".
                    final String[] valStrArrayBytes = onGetStrBytesFromString(dataString, 0);
                    if(valStrArrayBytes == null){
                        ok = false;
                        break;
                    }
                    log("valStrArrayBytes.length = " + valStrArrayBytes.length);
                    if (0 >= valStrArrayBytes.length) {
                        log("0 >= valStrArrayBytes.length");
                        onUpdateOptStatusView("Data length is mismatch.");
                        ok = false;
                        break;
                    }
                    log("dataTypeSize = " + dataTypeSizeTemp);
                    for (int l = 0; l < valStrArrayBytes.length; l++) {
                        lList.add(valStrArrayBytes[l]);
                    }
                }else if(10 == dataType){
                    String dataStringNew = ModemUtils.trimZero(dataString);
                    int len = dataStringNew.length();
                    log("from view, string value = " + dataString
                                    + ", newDataStr = " + dataStringNew + ", len = " + len);
                    // Strings are capped at the declared size. A string of exactly that size gets
                    // no trailing zero.
                    if(len > dataTypeSizeTemp){
                        onUpdateOptStatusView("The length of string you input is out of range.");
                        ok = false;
                        break;
                    }
                    byte[] byteStrTmp = dataStringNew.getBytes();
                    int l = 0;
                    for(; l < len; l++){
                        lList.add("" + byteStrTmp[l]);
                    }
                    // pad the string with zeros up to its fixed size
                    for(; l < dataTypeSizeTemp; l++){
                        lList.add("" + 0);
                    }
                }else if(11 == dataType){
                    String dataStringNew = ModemUtils.trimZero(dataString);
                    int len = dataStringNew.length();
                    log("from view, no limit string value = " + dataString
                                    + ", newDataStr = " + dataStringNew + ", len = " + len);
                    if(len > 65546){
                        onUpdateOptStatusView("The length of string you input is out of range.");
                        ok = false;
                        break;
                    }
                    byte[] byteStrTmp = dataStringNew.getBytes();
                    // The no-limit string bypasses lList and the final length check.
                    // mOutputBinaryData becomes this string's bytes alone, and earlier fields are
                    // dropped. The 65546 limit applies to the trimmed character count.
                    mOutputBinaryDataLen = len;
                    mOutputBinaryData = byteStrTmp;
                    return true;
                }else if(6 == dataType){
                    log("from view, UINT8 value = " + dataString);
                    if(!onCheckDataStringValid(dataString, dataType, hexOrDec)) {
                        ok = false;
                        break;
                    }
                    byte bByteValTmp1 = onGetByteFromString(dataString);
                    lList.add("" + bByteValTmp1);
                }else if(7 == dataType){
                    log("from view, UINT16 value = " + dataString);
                    if(!onCheckDataStringValid(dataString, dataType, hexOrDec)) {
                        ok = false;
                        break;
                    }
                    short bShortValTmp = onGetShortFromString(dataString);
                    // Same low-byte-first order as the count values.
                    lList.add("" + (byte) (bShortValTmp & 0xff));
                    lList.add("" + (byte) ((bShortValTmp >> 8) & 0xff));
                }else if(8 == dataType){
                    log("from view, UINT32 value = " + dataString);
                    if(!onCheckDataStringValid(dataString, dataType, hexOrDec)) {
                        ok = false;
                        break;
                    }
                    final int bIntValTmp = onGetIntFromString(dataString, mHexOrDec);
                    lList.add("" + (byte) (bIntValTmp & 0xff));
                    lList.add("" + (byte) ((bIntValTmp >> 8) & 0xff));
                    lList.add("" + (byte) ((bIntValTmp >> 16) & 0xff));
                    lList.add("" + (byte) ((bIntValTmp >> 24) & 0xff));
                }else if(9 == dataType){
                    log("from view, UINT64 value = " + dataString);
                    if(!onCheckDataStringValid(dataString, dataType, hexOrDec)) {
                        ok = false;
                        break;
                    }
                    final long bLongValTmp = onGetLongFromString(dataString);
                    lList.add("" + (byte) (bLongValTmp & 0xff));
                    lList.add("" + (byte) ((bLongValTmp >> 8) & 0xff));
                    lList.add("" + (byte) ((bLongValTmp >> 16) & 0xff));
                    lList.add("" + (byte) ((bLongValTmp >> 24) & 0xff));
                    lList.add("" + (byte) ((bLongValTmp >> 32) & 0xff));
                    lList.add("" + (byte) ((bLongValTmp >> 40) & 0xff));
                    lList.add("" + (byte) ((bLongValTmp >> 48) & 0xff));
                    lList.add("" + (byte) ((bLongValTmp >> 56) & 0xff));
                }else if(2 == dataType){
                    log("from view, INT8 value = " + dataString);
                    if(!onCheckDataStringValid(dataString, dataType, hexOrDec)) {
                        ok = false;
                        break;
                    }
                    byte bByteValTmp1 = onGetByteFromString(dataString);
                    lList.add("" + bByteValTmp1);
                }else if(3 == dataType){
                    log("from view, INT16 value = " + dataString);
                    if(!onCheckDataStringValid(dataString, dataType, hexOrDec)) {
                        ok = false;
                        break;
                    }
                    short bShortValTmp = onGetShortFromString(dataString);
                    lList.add("" + (byte) (bShortValTmp & 0xff));
                    lList.add("" + (byte) ((bShortValTmp >> 8) & 0xff));
                }else if(4 == dataType){
                    log("from view, INT32 value = " + dataString);
                    if(!onCheckDataStringValid(dataString, dataType, hexOrDec)) {
                        ok = false;
                        break;
                    }
                    final int bIntValTmp = onGetIntFromString(dataString, mHexOrDec);
                    lList.add("" + (byte) (bIntValTmp & 0xff));
                    lList.add("" + (byte) ((bIntValTmp >> 8) & 0xff));
                    lList.add("" + (byte) ((bIntValTmp >> 16) & 0xff));
                    lList.add("" + (byte) ((bIntValTmp >> 24) & 0xff));
                }else if(5 == dataType){
                    log("from view, INT64 value = " + dataString);
                    if(!onCheckDataStringValid(dataString, dataType, hexOrDec)) {
                        ok = false;
                        break;
                    }
                    final long bLongValTmp = onGetLongFromString(dataString);
                    lList.add("" + (byte) (bLongValTmp & 0xff));
                    lList.add("" + (byte) ((bLongValTmp >> 8) & 0xff));
                    lList.add("" + (byte) ((bLongValTmp >> 16) & 0xff));
                    lList.add("" + (byte) ((bLongValTmp >> 24) & 0xff));
                    lList.add("" + (byte) ((bLongValTmp >> 32) & 0xff));
                    lList.add("" + (byte) ((bLongValTmp >> 40) & 0xff));
                    lList.add("" + (byte) ((bLongValTmp >> 48) & 0xff));
                    lList.add("" + (byte) ((bLongValTmp >> 56) & 0xff));
                }else if(12 == dataType){
                    log("from view, bool value = " + dataString);
                    int b;
                    // Only the exact strings "true" and "false" are accepted.
                    if("false".equals(dataString)){
                        b = 0;
                    }else if("true".equals(dataString)){
                        b = 1;
                    }else{
                        onUpdateOptStatusView("The boolean value is out of range, should be: 0 or 1.");
                        ok = false;
                        break;
                    }
                    lList.add("" + b);
                }else{
                    log("error, from view, not support this data type: " + dataType);
                    onUpdateOptStatusView("Failed to parse the data format of this item.");
                    ok = false;
                    break;
                }
                idx++;
            }
            if (!ok) {
                break;
            }
            // restart from the loop start field while the expected length is not reached yet
            final int valStrDataLen = valStrArray.length - 1;
            final int loopCounterTemp = mOutputLoopEndIdxStart;
            if (loopCounterTemp >= 1) {
                if ((curByteSize < mOutputBinaryDataLen) && (i == valStrDataLen)) {
                    // i is set one before the loop start because of the i++ below. Example: with
                    // five fields and a loop start of 2, after field 4 i becomes 1 and then 2.
                    // This only happens after the last field, and it repeats until curByteSize
                    // reaches mOutputBinaryDataLen or a loop-end field stops it.
                    i = loopCounterTemp - 1;
                    log("continue to loop end data, set i to " + i);
                }
            }

            i++;
        }
        if (!ok) {
            return false;
        }
        // Repetitions still pending here mean the format ended inside a count's elements.
        if ((0 == countTypeEleCnt) && (0 == countTypeValCnt)) {
            // go on
        } else {
            onUpdateOptStatusView("The count-type data element config error.");
            ok = false;
            log("error, from view, format end, count not finish, countTypeEleCnt = "
                            + countTypeEleCnt + ", countTypeValCnt = " + countTypeValCnt);
            return false;
        }
        int listSize = lList.size();
        // An empty result also fails, since curByteSize must be positive and equal to the number
        // of list entries.
        if ((curByteSize > 0) && (listSize == curByteSize)) {
            mOutputBinaryDataLen = curByteSize;
            mOutputBinaryData = new byte[mOutputBinaryDataLen];
            for (int k = 0; k < mOutputBinaryDataLen; k++) {
                if (null == lList.get(k)) {
                    log("error, listDiagCommandData.get(" + k + ") is null");
                    onUpdateOptStatusView("Data format invalid, refer to the initial specification.");
                    ok = false;
                    break;
                }
                String valStrTemp = lList.get(k);
                mOutputBinaryData[k] = onGetByteFromString(valStrTemp, false, 0);
            }
        } else {
            log("error, curByteSize < 0" + ", curByteSize = " + curByteSize
                    + ", lList = " + listSize);
            onUpdateOptStatusView("Data length is mismatch.");
            ok = false;
        }
        return ok;
    }

    private String onGetInputFormatDataStringByIdx(int position, final String dataFormat){
        // Records the bit positions already used by this item, so that two entries cannot set the
        // same bit.
        List<Short> bitList = new ArrayList<Short>();
        log("onGetInputFormatDataStringByIdx, idx = " + position + ", filed = " + dataFormat);
        String newListStr = null;
        List<CheckBox> checkBoxList = (List<CheckBox>) mMapInputBitCheck.get(position);
        if(checkBoxList != null) {
            String[] bitmaskString = onGetInputItemFormatBitmaskStrArray(dataFormat);
            int bitSize = onGetItemFormatBitmaskSize(dataFormat);
            int sizeBit = checkBoxList.size();
            long valueLong = 0;
            boolean isValidBitString = true;
            if (bitmaskString == null) {
                log("bitmaskString is null");
                // Only a missing bitmask array or a missing edit view is reported on the status
                // view. Every other null return is only logged.
                onUpdateOptStatusView("Data format view invalid.");
                return null;
            }
            log("onGetInputFormatDataStringByIdx, bitSize = " + bitSize
                    + ", sizeBit = " + sizeBit
                    + ", bitmaskString.length = " + bitmaskString.length);
            // Bits are only collected when the check boxes match the bitmask entries one to one
            for ( int i = 0; (sizeBit <= bitSize)
                    && (sizeBit == bitmaskString.length)
                    && i < bitmaskString.length && isValidBitString; i++ ){
                String str = bitmaskString[i];
                tmpLog("str[" + i + "] = " + str);
                String str_temp = str.trim();
                if (str_temp == null || (str_temp != null && str_temp.isEmpty())) {
                    log("invalid bitmaskString[" + i + "] = " + str_temp);
                    return null;
                }
                String str_bit = onGetBitPosString(str_temp);
                Short bitPos = onGetShortFromString(str_bit, 0);
                // A bit position must lie in 0..bitSize-1. With bitSize 8, "Bit8" rejects the
                // whole item.
                if(bitPos < bitSize && bitPos >= 0){
                    // A false result means the position is already in bitList, and the item is
                    // rejected.
                    isValidBitString = onBitListValueCheckDuplicate(bitPos, bitList);
                    if (!isValidBitString) {
                        // invalid bitmaskString[0] = Bit4:radio1
                        // Bit4:radio2
                        log("bitmaskString[" + i + "] = " + str_temp);
                        log("invalid bitPos[" + i + "] = " + bitPos);
                        return null;
                    }
                    bitList.add(bitPos);
                }else{
                    log("bitmaskString[" + i + "] = " + str_temp);
                    log("invalid bitPos[" + i + "] = " + bitPos);
                    return null;
                }
                // Check box i is read for bitmask entry i, so the check boxes must be stored in
                // the same order as the entries.
                CheckBox cbView = (CheckBox) checkBoxList.get(i);
                if(cbView == null){
                    log("cbView[" + i + "] is null");
                    return null;
                }
                valueLong = onSetBitValueByBitPos(valueLong, bitPos, cbView.isChecked());

            }
            newListStr = onGetStringByDateType(valueLong, 1);
            log("new bitmaskValue = " + valueLong + "dataString = " + newListStr);
        } else {
            log("bitmask is null, check enum");
            Spinner spinner = (Spinner) mMapInputDataEnum.get(position);
            if(spinner != null) {
                String spinnerStr = (String)spinner.getSelectedItem().toString();
                newListStr = onGetEnumValueString(spinnerStr);
            }
        }
        // This is also reached when a spinner exists but onGetEnumValueString gives null for its
        // selection.
        if(newListStr == null) {
            log("is not bitmask and enum, treat it to edit");
            EditText edtView = (EditText) mMapInputDataEdit.get(position);
            if(edtView == null){
                log("edtView is null");
                onUpdateOptStatusView("Data format view invalid.");
                return null;
            }

            // The text is returned exactly as typed, with no format check here.
            newListStr = edtView.getText().toString();
        }

        return newListStr;
    }
    /**
     * Output-side twin of onGetInputFormatDataStringByIdx. It reads the output view maps and the
     * output bitmask entries but follows the same rules and fallback order.
     */
    private String onGetOutputFormatDataStringByIdx(int position, final String dataFormat){
        List<Short> bitList = new ArrayList<Short>();
        log("onGetOutputFormatDataStringByIdx, idx = " + position + ", filed = " + dataFormat);
        String newListStr = null;
        List<CheckBox> checkBoxList = (List<CheckBox>) mMapOutputBitCheck.get(position);
        if(checkBoxList != null) {
            String[] bitmaskString = onGetOutputItemFormatBitmaskStrArray(dataFormat);
            int bitSize = onGetItemFormatBitmaskSize(dataFormat);
            int sizeBit = checkBoxList.size();
            long valueLong = 0;
            boolean isValidBitString = true;
            if (bitmaskString == null) {
                log("bitmaskString is null");
                onUpdateOptStatusView("Data format view invalid.");
                return null;
            }
            log("onGetOutputFormatDataStringByIdx, bitSize = " + bitSize
                    + ", sizeBit = " + sizeBit
                    + ", bitmaskString.length = " + bitmaskString.length);
            // Bits are only collected when the check boxes match the bitmask entries one to one
            for ( int i = 0; (sizeBit <= bitSize)
                    && (sizeBit == bitmaskString.length)
                    && i < bitmaskString.length && isValidBitString; i++ ){
                String str = bitmaskString[i];
                tmpLog("str[" + i + "] = " + str);
                String str_temp = str.trim();
                if (str_temp == null || (str_temp != null && str_temp.isEmpty())) {
                    log("invalid bitmaskString[" + i + "] = " + str_temp);
                    return null;
                }
                String str_bit = onGetBitPosString(str_temp);
                Short bitPos = onGetShortFromString(str_bit, 0);
                // The position must lie in 0..bitSize-1. A duplicate position rejects the item
                // with null.
                if(bitPos < bitSize && bitPos >= 0){
                    isValidBitString = onBitListValueCheckDuplicate(bitPos, bitList);
                    if (!isValidBitString) {
                        // invalid bitmaskString[0] = Bit4:radio1
                        // Bit4:radio2
                        log("bitmaskString[" + i + "] = " + str_temp);
                        log("invalid bitPos[" + i + "] = " + bitPos);
                        return null;
                    }
                    bitList.add(bitPos);
                }else{
                    log("bitmaskString[" + i + "] = " + str_temp);
                    log("invalid bitPos[" + i + "] = " + bitPos);
                    return null;
                }
                // Check box i must be the one for bitmask entry i.
                CheckBox cbView = (CheckBox) checkBoxList.get(i);
                if(cbView == null){
                    log("cbView[" + i + "] is null");
                    return null;
                }
                valueLong = onSetBitValueByBitPos(valueLong, bitPos, cbView.isChecked());

            }
            newListStr = onGetStringByDateType(valueLong, 1);
            log("new bitmaskValue = " + valueLong + "dataString = " + newListStr);
        } else {
            log("bitmask is null, check enum");
            Spinner spinner = (Spinner) mMapOutputDataEnum.get(position);
            if(spinner != null) {
                String spinnerStr = (String)spinner.getSelectedItem().toString();
                newListStr = onGetEnumValueString(spinnerStr);
            }
        }
        if(newListStr == null) {
            log("is not bitmask and enum, treat it to edit");
            EditText edtView = (EditText) mMapOutputDataEdit.get(position);
            if(edtView == null) {
                log("edtView is null");
                onUpdateOptStatusView("Data format view invalid.");
                return null;
            }

            newListStr = edtView.getText().toString();
        }

        return newListStr;
    }

    /**
     * Rebuilds mInputBinaryData after the count field numbered idxIn is set to newCountVal. It
     * walks the format strings and re-emits every field as signed decimal byte strings in
     * listDiagCommandData. The group of countTypeEleNum fields after a count field is repeated
     * once per count value. Extra repetitions get member default values, and dropped repetitions
     * are skipped in the old data. Returns false with a status message on any format or length
     * error.
     */
    private boolean onUpdateInputFormatDataForCountType(int idxIn, int newCountVal) {
        log("onUpdateInputFormatDataForCountType, idxIn = " + idxIn + ", newCountVal = " + newCountVal + ", mInputBinaryDataLen = " + this.mInputBinaryDataLen);
        int curByteSizeCount = 0;
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        }
        if (this.mInputBinaryData == null) {
            log("mInputBinaryData is null");
            onUpdateOptStatusView("The count-type data update fail.");
            return false;
        }
        if (this.mInputBinaryDataLen <= 0) {
            log("mInputBinaryDataLen <= 0");
            onUpdateOptStatusView("The count-type data update fail.");
            return false;
        }
        String[] valStrArray = onGetInputFormatStrArray();
        if (valStrArray == null) {
            log("valStrArray is null");
            return false;
        }
        if (idxIn < 0) {
            log("idxIn is invalid");
            onUpdateOptStatusView("The count-type data update fail.");
            return false;
        }
        List<String> listDiagCommandData = new ArrayList<>();
        // Only absolute gets are used, so the buffer position never moves. Little-endian matches
        // the low-byte-first order in which values are written to the list.
        ByteBuffer wrap = ByteBuffer.wrap(this.mInputBinaryData);
        wrap.order(ByteOrder.LITTLE_ENDIAN);
        int countTypeMin = -1;
        int idx = 0;
        int curByteSizeCnt = 0;
        int dataTypeSize = 0;
        int i = 0;
        int countTypeValCnt = 0;
        int countTypeEleNum = 0;
        int countTypeEleCnt = 0;
        int countTypeValNum = 0;
        int tmpStartLocal = 0;
        int countTypeValNumOld = 0;
        int countTypeStrIdx = 0;
        int countTypeMax = -1;
        int curByteSizeOld = 0;
        boolean updatingFlag = false;
        // The second condition keeps the loop going past the last format string while a count
        // group still has passes left, because the top of the loop rewinds i to the start of the
        // group.
        while (i < valStrArray.length || countTypeValCnt > 0) {
            log("start update count format data, i =" + i + ", idx = " + idx + ", countTypeMin = " + countTypeMin + ", countTypeMax = " + countTypeMax + ", countTypeValNum = " + countTypeValNum + ", countTypeEleNum = " + countTypeEleNum + ", countTypeValCnt = " + countTypeValCnt + ", countTypeEleCnt = " + countTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + curByteSizeOld + ", dataTypeSize = " + dataTypeSize + ", curByteSizeCnt = " + curByteSizeCnt + ", curByteSizeCount = " + curByteSizeCount);
            countStep:
            {
                // countTypeValCnt is the number of passes left, including the current one, and
                // countTypeEleCnt is the number of elements left in the current pass. Example with
                // 2 elements and count 3: the group is walked three times, and i is rewound by 2
                // after every pass but the last.
                if (countTypeValCnt > 0) {
                    if (countTypeEleCnt > 0) {
                        countTypeEleCnt--;
                        log("update count countTypeEleCnt data, i =" + i + ", countTypeEleCnt = " + countTypeEleCnt + ", updatingFlag = " + updatingFlag);
                    } else {
                        // rewind to the first element of the count group for the next value
                        i -= countTypeEleNum;
                        countTypeEleCnt = countTypeEleNum - 1;
                        countTypeValCnt--;
                        log("update count countTypeValCnt data, i =" + i + ", countTypeValCnt = " + countTypeValCnt + ", countTypeEleCnt = " + countTypeEleCnt + ", updatingFlag = " + updatingFlag);
                    }
                    if (countTypeValCnt > 0) {
                        break countStep;
                    }
                    // The last pass is done. i was just rewound to the group's first element, so
                    // it is moved past the group again.
                    i += countTypeEleNum;
                    log("end update count element data, i =" + i + ", idx = " + idx + ", countTypeValCnt = 0, countTypeEleCnt = 0, updatingFlag = false");
                    countTypeValNum = 0;
                    updatingFlag = false;
                } else {
                    // With no group open, countTypeEleNum is 0 and i stays put. Right after a
                    // count of 0, this jumps over the whole group, so its fields are neither read
                    // from the old data nor written.
                    i += countTypeEleNum;
                    countTypeValNum = 0;
                }
                countTypeValCnt = 0;
                countTypeEleCnt = 0;
                countTypeValNumOld = 0;
                countTypeEleNum = 0;
            }
            // i can run past the end here after a zero-count group that ends the format.
            if (i >= valStrArray.length) {
                log("update count, i >= valStrArray.length, end update");
                break;
            }
            String strTmp1 = valStrArray[i];
            log("filed[" + i + "]: " + strTmp1);
            if (strTmp1 == null) {
                onUpdateOptStatusView("The filed of data format is null.");
                return false;
            }
            int dataType = onGetDataType(strTmp1);
            // mInputDataType is static, so it holds the type of the last parsed field for every
            // instance.
            mInputDataType = dataType;
            if (dataType == 0) {
                onUpdateOptStatusView("Data type of data-format is invalid.");
                return false;
            }
            int nextByteSizeCount;
            int nextStartLocal;
            if (13 == dataType) {
                log("update count format data, i =" + i + ", idx = " + idx + ", updatingFlag = " + updatingFlag);
                // Only the count field whose item number equals idxIn takes newCountVal. idx
                // numbers items as laid out in the old data: count fields and each copied array
                // entry.
                if (idx == idxIn) {
                    log("prepare to update count element data, i =" + i + ", idx = " + idx + ", countTypeValCnt = " + countTypeValCnt + ", countTypeEleCnt = " + countTypeEleCnt + ", updatingFlag = true");
                    countTypeStrIdx = i;
                    updatingFlag = true;
                }
                dataTypeSize = onGetCountDataTypeSize(strTmp1);
                // tmpStartLocal is the read offset in the old data, and curByteSizeCount is the
                // write offset in the new list.
                nextStartLocal = tmpStartLocal + dataTypeSize;
                if (nextStartLocal > this.mInputBinaryDataLen) {
                    onUpdateOptStatusView("Data length is not enough to parse.");
                    return false;
                }
                nextByteSizeCount = curByteSizeCount + dataTypeSize;
                countTypeMin = onGetCountTypeRangeMin(strTmp1);
                countTypeMax = onGetCountTypeRangeMax(strTmp1);
                countTypeEleNum = onGetCountTypeEleCount(strTmp1);
                log("format count, from view, countTypeMin = " + countTypeMin + ", countTypeMax = " + countTypeMax + ", countTypeValNum = " + countTypeValNum + ", countTypeEleNum = " + countTypeEleNum + ", countTypeValCnt = " + countTypeValCnt + ", countTypeEleCnt = " + countTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + tmpStartLocal + ", dataTypeSize = " + dataTypeSize + ", curByteSizeCnt = " + curByteSizeCount + ", curByteSizeCount = " + nextByteSizeCount);
                if (countTypeMin < 0) {
                    onUpdateOptStatusView("The count-type data min is invalid.");
                    return false;
                }
                if (countTypeMax < countTypeMin) {
                    onUpdateOptStatusView("The count-type data max is invalid.");
                    return false;
                }
                if (countTypeEleNum <= 0) {
                    onUpdateOptStatusView("The count-type data element is invalid.");
                    return false;
                }
                int countVal;
                // Count values are stored little-endian and read sign-extended. A stored byte 0xC8
                // gives -56, which fails the min check below (min is never negative) unless this
                // is the field being updated.
                if (1 == dataTypeSize) {
                    byte tmpValue = wrap.get(tmpStartLocal);
                    byte byteValue;
                    if (idx == idxIn) {
                        log("update count UINT8 countTypeValNumOld = " + ((int) tmpValue) + ", newCountVal = " + newCountVal);
                        countVal = newCountVal;
                        byteValue = (byte) newCountVal;
                    } else {
                        log("update count UINT8 value = " + ((int) tmpValue));
                        byteValue = tmpValue;
                        countVal = byteValue;
                    }
                    listDiagCommandData.add(curByteSizeCount, "" + ((int) byteValue));
                    curByteSizeCount++;
                    // The old count decides whether the group grows (defaults appended) or shrinks
                    // (old passes skipped).
                    countTypeValNumOld = tmpValue;
                } else if (2 == dataTypeSize) {
                    short tmpValue = wrap.getShort(tmpStartLocal);
                    int shortValue;
                    if (idx == idxIn) {
                        log("update count UINT16 countTypeValNumOld = " + ((int) tmpValue) + ", newCountVal = " + newCountVal);
                        countVal = newCountVal;
                        shortValue = (short) newCountVal;
                    } else {
                        log("update count UINT16 value = " + ((int) tmpValue));
                        countVal = tmpValue;
                        shortValue = countVal;
                    }
                    // Low byte first, matching the byte order of the source data.
                    listDiagCommandData.add(curByteSizeCount, "" + ((int) ((byte) (shortValue & 255))));
                    listDiagCommandData.add(curByteSizeCount + 1, "" + ((int) ((byte) ((shortValue >> 8) & 255))));
                    curByteSizeCount += 2;
                    countTypeValNumOld = tmpValue;
                } else {
                    if (4 != dataTypeSize) {
                        onUpdateOptStatusView("Data size of data-format is invalid.");
                        return false;
                    }
                    countTypeValNumOld = wrap.getInt(tmpStartLocal);
                    if (idx == idxIn) {
                        log("update count UINT32 countTypeValNumOld = " + countTypeValNumOld + ", newCountVal = " + newCountVal);
                        countVal = newCountVal;
                    } else {
                        log("update count UINT32 value = " + countTypeValNumOld);
                        countVal = countTypeValNumOld;
                    }
                    listDiagCommandData.add(curByteSizeCount, "" + ((int) ((byte) (countVal & 255))));
                    listDiagCommandData.add(curByteSizeCount + 1, "" + ((int) ((byte) ((countVal >> 8) & 255))));
                    listDiagCommandData.add(curByteSizeCount + 2, "" + ((int) ((byte) ((countVal >> 16) & 255))));
                    listDiagCommandData.add(curByteSizeCount + 3, "" + ((int) ((byte) ((countVal >> 24) & 255))));
                    curByteSizeCount += 4;
                }
                // newCountVal is checked here, unclipped, against the field's range. The list
                // entries are already written but are dropped on failure.
                if (countVal < countTypeMin || countVal > countTypeMax) {
                    onUpdateOptStatusView("The count-type data value is invalid.");
                    return false;
                }
                // A count field met while a group is still open, i.e. a nested count, is rejected.
                if (countTypeEleCnt != 0 || countTypeValCnt != 0) {
                    onUpdateOptStatusView("The count-type data element config error.");
                    return false;
                }
                idx++;
                curByteSizeCnt = curByteSizeCount;
                // Opens the group: countVal passes over countTypeEleNum fields. A count of 0 makes
                // the next loop turn skip the group.
                countTypeValCnt = countVal;
                countTypeValNum = countTypeValCnt;
                countTypeEleCnt = countTypeEleNum;
                curByteSizeOld = tmpStartLocal;
            } else {
                // Reserve bytes end the format: nothing after this field is parsed or emitted. A
                // group still open at this point fails the final check.
                if (1 == dataType) {
                    log("format end, reserve bytes, will not put");
                    break;
                }
                log("update count element data, countTypeMin = " + countTypeMin + ", countTypeMax = " + countTypeMax + ", countTypeValNum = " + countTypeValNum + ", countTypeEleNum = " + countTypeEleNum + ", countTypeValCnt = " + countTypeValCnt + ", countTypeEleCnt = " + countTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + curByteSizeOld + ", dataTypeSize = " + dataTypeSize + ", updatingFlag = " + updatingFlag);
                dataTypeSize = onGetInputDataTypeSize(strTmp1);
                if (dataTypeSize <= 0) {
                    onUpdateOptStatusView("Data size of data-format is invalid.");
                    return false;
                }
                int dataArraySize = onGetDataArraySize(strTmp1);
                if (dataArraySize <= 0) {
                    onUpdateOptStatusView("The size of data array is not valid.");
                    return false;
                }
                String strDefaultValue = onGetInputItemMemberDefaultValue(strTmp1);
                log("count tyepe strDefaultValue[" + i + "]: " + strDefaultValue);
                nextStartLocal = tmpStartLocal;
                // One turn per array entry of dataTypeSize bytes.
                for (int k = 0; k < dataArraySize; k++) {
                    int curByteSizeCountEnd = curByteSizeCount + dataTypeSize;
                    // 1-based pass number within the group. With count 4, on the third pass
                    // countTypeValCnt is 2, so 4 - 2 + 1 = 3.
                    int updateNum = countTypeValNum - countTypeValCnt + 1;
                    log("update count element data, i =" + i + ", k = " + k + ", idx = " + idx + ", curByteSizeOld = " + curByteSizeOld + ", dataTypeSize = " + dataTypeSize + ", curByteSizeCnt = " + curByteSizeCount + ", curByteSizeCount = " + curByteSizeCountEnd + ", updateNum = " + updateNum + ", countTypeValNumOld = " + countTypeValNumOld + ", countTypeEleNum = " + countTypeEleNum + ", countTypeEleCnt = " + countTypeEleCnt + ", countTypeValNum = " + countTypeValNum + ", countTypeValCnt = " + countTypeValCnt);
                    // When growing from old count 2 to new count 4, passes 3 and 4 take this
                    // branch. The read offset nextStartLocal does not move, since the old data has
                    // no such entries.
                    if (updatingFlag && countTypeValNum != 0 && countTypeValNum > countTypeValNumOld && updateNum > countTypeValNumOld) {
                        // new elements beyond the old count get their default values
                        log("updatingFlag element data, i =" + i + ", k = " + k + ", idx = " + idx + ", curByteSizeOld = " + curByteSizeOld + ", dataTypeSize = " + dataTypeSize + ", curByteSizeCnt = " + curByteSizeCount + ", curByteSizeCount = " + curByteSizeCountEnd + ", updateNum = " + updateNum);
                        // A type-17 member has no default to fill in, so growing a group that
                        // holds one fails.
                        if (17 == dataType) {
                            log(new StringBuilder().append("dataString = ").append((String) null).toString());
                            onUpdateOptStatusView("Data of diag command is emtpy.");
                            return false;
                        }
                        // The default string, after ModemUtils.trimZero, must fit in dataTypeSize
                        // bytes and is zero-padded to exactly that length.
                        if (10 == dataType) {
                            String trimZero = ModemUtils.trimZero(strDefaultValue);
                            int len = trimZero.length();
                            log("init count view, string value = " + strDefaultValue + ", newDataStr = " + trimZero + ", len = " + len);
                            if (len > dataTypeSize) {
                                onUpdateOptStatusView("The length of string you input is out of range.");
                                return false;
                            }
                            byte[] dataBuff = trimZero.getBytes();
                            for (int j = 0; j < len; j++) {
                                listDiagCommandData.add("" + ((int) dataBuff[j]));
                            }
                            for (int j = len; j < dataTypeSize; j++) {
                                listDiagCommandData.add("0");
                            }
                        } else if (6 == dataType) {
                            log("init count view, UINT8 value = " + strDefaultValue);
                            if (!onCheckDataStringValid(strDefaultValue, dataType, 0)) {
                                return false;
                            }
                            listDiagCommandData.add("" + ((int) onGetByteFromString(strDefaultValue, 0)));
                        } else if (7 == dataType) {
                            log("init count view, UINT16 value = " + strDefaultValue);
                            if (!onCheckDataStringValid(strDefaultValue, dataType, 0)) {
                                return false;
                            }
                            short u16Value = onGetShortFromString(strDefaultValue, 0);
                            listDiagCommandData.add("" + ((int) ((byte) (u16Value & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((u16Value >> 8) & 255))));
                        } else if (8 == dataType) {
                            log("init count view, UINT32 value = " + strDefaultValue);
                            if (!onCheckDataStringValid(strDefaultValue, dataType, 0)) {
                                return false;
                            }
                            int u32Value = onGetIntFromString(strDefaultValue, 0);
                            listDiagCommandData.add("" + ((int) ((byte) (u32Value & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((u32Value >> 8) & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((u32Value >> 16) & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((u32Value >> 24) & 255))));
                        } else if (9 == dataType) {
                            log("init count view, UINT64 value = " + strDefaultValue);
                            if (!onCheckDataStringValid(strDefaultValue, dataType, 0)) {
                                return false;
                            }
                            long u64Value = onGetLongFromString(strDefaultValue, 0);
                            listDiagCommandData.add("" + ((int) ((byte) (u64Value & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((u64Value >> 8) & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((u64Value >> 16) & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((u64Value >> 24) & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((u64Value >> 32) & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((u64Value >> 40) & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((u64Value >> 48) & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((u64Value >> 56) & 255))));
                        } else if (2 == dataType) {
                            log("init count view, INT8 value = " + strDefaultValue);
                            if (!onCheckDataStringValid(strDefaultValue, dataType, 0)) {
                                return false;
                            }
                            listDiagCommandData.add("" + ((int) onGetByteFromString(strDefaultValue, 0)));
                        } else if (3 == dataType) {
                            log("init count view, INT16 value = " + strDefaultValue);
                            if (!onCheckDataStringValid(strDefaultValue, dataType, 0)) {
                                return false;
                            }
                            short s16Value = onGetShortFromString(strDefaultValue, 0);
                            listDiagCommandData.add("" + ((int) ((byte) (s16Value & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((s16Value >> 8) & 255))));
                        } else if (4 == dataType) {
                            log("init count view, INT32 value = " + strDefaultValue);
                            if (!onCheckDataStringValid(strDefaultValue, dataType, 0)) {
                                return false;
                            }
                            int s32Value = onGetIntFromString(strDefaultValue, 0);
                            listDiagCommandData.add("" + ((int) ((byte) (s32Value & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((s32Value >> 8) & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((s32Value >> 16) & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((s32Value >> 24) & 255))));
                        } else if (5 == dataType) {
                            log("init count view, INT64 value = " + strDefaultValue);
                            if (!onCheckDataStringValid(strDefaultValue, dataType, 0)) {
                                return false;
                            }
                            long s64Value = onGetLongFromString(strDefaultValue, 0);
                            listDiagCommandData.add("" + ((int) ((byte) (s64Value & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((s64Value >> 8) & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((s64Value >> 16) & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((s64Value >> 24) & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((s64Value >> 32) & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((s64Value >> 40) & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((s64Value >> 48) & 255))));
                            listDiagCommandData.add("" + ((int) ((byte) ((s64Value >> 56) & 255))));
                        } else if (12 == dataType) {
                            log("init count view, bool value = " + strDefaultValue);
                            int boolValue;
                            // Only "false"/"0" and "true"/"1" are accepted.
                            if (!"false".equals(strDefaultValue) && !"0".equals(strDefaultValue)) {
                                if (!"true".equals(strDefaultValue) && !"1".equals(strDefaultValue)) {
                                    onUpdateOptStatusView("The boolean value is out of range, should be: 0 or 1.");
                                    return false;
                                }
                                boolValue = 1;
                            } else {
                                boolValue = 0;
                            }
                            listDiagCommandData.add("" + boolValue);
                        } else {
                            for (int j = 0; j < dataTypeSize; j++) {
                                listDiagCommandData.add(curByteSizeCount, "0");
                                curByteSizeCount++;
                            }
                        }
                        curByteSizeCnt = curByteSizeCount;
                    } else {
                        // copy the existing element data
                        curByteSizeOld = nextStartLocal + dataTypeSize;
                        // curByteSizeOld is now the end of this entry in the old data, and it must
                        // not pass mInputBinaryDataLen.
                        if (curByteSizeOld > this.mInputBinaryDataLen) {
                            log("update count element data");
                            onUpdateOptStatusView("Data length is not enough to parse.");
                            return false;
                        }
                        // Copied entries advance idx by one per array entry and defaulted ones do
                        // not, so idx keeps the old layout's numbering.
                        idx++;
                        for (int j = 0; j < dataTypeSize; j++) {
                            listDiagCommandData.add(curByteSizeCount, "" + ((int) this.mInputBinaryData[nextStartLocal]));
                            curByteSizeCount++;
                            nextStartLocal++;
                        }
                        // Shrink case: runs on the last element (countTypeEleCnt 0) of the last
                        // kept pass, when the new count is below the old one.
                        if (updatingFlag && countTypeValNum != 0 && countTypeValNum < countTypeValNumOld && updateNum == countTypeValNum && countTypeEleCnt == 0) {
                            // the count shrank: skip the old element data that is no longer used
                            int countEleDataLen = onGetInputCountElementDataLen(countTypeStrIdx);
                            if (countEleDataLen <= 0) {
                                log("countEleDataLen <= 0");
                                onUpdateOptStatusView("The count-type data element config error.");
                                return false;
                            }
                            int diffLeft = countTypeValNumOld - countTypeValNum;
                            int idxSkip = diffLeft * countTypeEleNum;
                            int skipByteSize = diffLeft * countEleDataLen;
                            log("remove not used element data, i =" + i + ", k = " + k + ", idx = " + idx + ", curByteSizeCnt = " + curByteSizeCount + ", curByteSizeCount = " + curByteSizeCountEnd + ", updateNum = " + updateNum + ", diffLeft = " + diffLeft + ", countEleDataLen = " + countEleDataLen + ", idxSkip = " + idxSkip + ", countTypeMin = " + countTypeMin + ", countTypeMax = " + countTypeMax + ", countTypeValNum = " + countTypeValNum + ", countTypeEleNum = " + countTypeEleNum + ", countTypeValCnt = " + countTypeValCnt + ", countTypeEleCnt = " + countTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + nextStartLocal + ", dataTypeSize = " + dataTypeSize + ", updatingFlag = " + updatingFlag + ", skipByteSize = " + skipByteSize);
                            // Jumps the read offset over the dropped passes. Old count 5, new
                            // count 3 and element data length 6 give diffLeft 2, so 12 bytes are
                            // skipped and idx advances by 2 times countTypeEleNum.
                            nextStartLocal = curByteSizeOld + skipByteSize;
                            if (nextStartLocal > this.mInputBinaryDataLen) {
                                log("remove not used element data, i =" + i + ", k = " + k + ", idx = " + idx + ", curByteSizeCnt = " + curByteSizeCount + ", curByteSizeCount = " + curByteSizeCountEnd + ", updateNum = " + updateNum + ", diffLeft = " + diffLeft + ", countEleDataLen = " + countEleDataLen + ", idxSkip = " + idxSkip + ", countTypeMin = " + countTypeMin + ", countTypeMax = " + countTypeMax + ", countTypeValNum = " + countTypeValNum + ", countTypeEleNum = " + countTypeEleNum + ", countTypeValCnt = " + countTypeValCnt + ", countTypeEleCnt = " + countTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + curByteSizeOld + ", dataTypeSize = " + dataTypeSize + ", updatingFlag = " + updatingFlag + ", skipByteSize = " + skipByteSize);
                                onUpdateOptStatusView("Data length is not enough to parse.");
                                return false;
                            }
                            idx += idxSkip;
                        } else {
                            // After the copy, curByteSizeOld and nextStartLocal both hold the end
                            // offset of this entry, so the exchange leaves each at that value.
                            int tmpStartLocal2 = curByteSizeOld;
                            curByteSizeOld = nextStartLocal;
                            nextStartLocal = tmpStartLocal2;
                        }
                        curByteSizeCnt = curByteSizeCount;
                    }
                    // Brings the write offset to the end of this entry on every branch, including
                    // those that append with add() without advancing curByteSizeCount. Appending
                    // at the end is correct only while the list size equals that offset.
                    curByteSizeCount = curByteSizeCountEnd;
                }
                nextByteSizeCount = curByteSizeCount;
            }
            i++;
            // Commits the read and write offsets for the next field. For a count field, both
            // advance by dataTypeSize.
            tmpStartLocal = nextStartLocal;
            curByteSizeCount = nextByteSizeCount;
        }
        // Commits only when no group is left open. Every earlier return leaves mInputBinaryData
        // and mInputBinaryDataLen unchanged.
        if (countTypeEleCnt == 0 && countTypeValCnt == 0) {
            int listDiagCommandDataLen = listDiagCommandData.size();
            // An empty result is rejected. The list size must also equal the write offset,
            // otherwise some field was emitted with a wrong byte count.
            if (curByteSizeCount > 0 && listDiagCommandDataLen == curByteSizeCount) {
                this.mInputBinaryDataLen = curByteSizeCount;
                this.mInputBinaryData = new byte[curByteSizeCount];
                for (int j = 0; j < curByteSizeCount; j++) {
                    if (listDiagCommandData.get(j) == null) {
                        log("update count, error, listDiagCommandData.get(" + j + ") is null");
                        onUpdateOptStatusView("Data format invalid, refer to the initial specification.");
                        return false;
                    }
                    // Each entry is a signed decimal byte, so this restores the exact byte written
                    // above.
                    this.mInputBinaryData[j] = onGetByteFromString(listDiagCommandData.get(j), false, 0);
                }
                return true;
            }
            log("update count, error, data len mismatch, curByteSizeCount = " + curByteSizeCount + ", lList = " + listDiagCommandDataLen);
            onUpdateOptStatusView("Data length is mismatch.");
            return false;
        }
        onUpdateOptStatusView("The count-type data element config error.");
        log("update count, error, from view, format end, count not finish, countTypeEleCnt = " + countTypeEleCnt + ", countTypeValCnt = " + countTypeValCnt);
        return false;
    }

    private boolean onUpdateOutputFormatDataForCountType(int idxIn, int newCountVal) {
        log("onUpdateOutputFormatDataForCountType, idxIn = " + idxIn + ", newCountVal = " + newCountVal + ", mOutputBinaryDataLen = " + mOutputBinaryDataLen);

        int curByteSizeCount = 0;
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        }

        if (mOutputBinaryData == null) {
            log("mOutputBinaryData is null");
            onUpdateOptStatusView("The count-type data update fail.");
            return false;
        }

        if (mOutputBinaryDataLen <= 0) {
            log("mOutputBinaryDataLen <= 0");
            onUpdateOptStatusView("The count-type data update fail.");
            return false;
        }

        String[] valStrArray = onGetOutputFormatStrArray();

        if (valStrArray == null) {
            log("valStrArray is null");
            return false;
        }

        if (idxIn < 0) {
            log("idxIn is invalid");
            onUpdateOptStatusView("The count-type data update fail.");
            return false;
        }

        List<String> listDiagCommandData = new ArrayList<String>();
        ByteBuffer byteBuffer = ByteBuffer.wrap(mOutputBinaryData);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        int countTypeMin = -1;
        int idx = 0;
        int curByteSizeCnt = 0;
        int dataTypeSize = 0;
        int i = 0;
        int countTypeValCnt = 0;
        int countTypeEleNum = 0;
        int countTypeEleCnt = 0;
        int countTypeValNum = 0;
        // read position in mOutputBinaryData at the start of the current field
        int readOffset = 0;
        int countTypeValNumOld = 0;
        int countFieldIdx = 0;
        int countTypeMax = -1;
        int curByteSizeOld = 0;

        boolean updatingFlag = false;

        while (i < valStrArray.length || countTypeValCnt > 0) {

            log("start update count format data, i =" + i + ", idx = " + idx + ", countTypeMin = " + countTypeMin + ", countTypeMax = " + countTypeMax+ ", countTypeValNum = " + countTypeValNum+ ", countTypeEleNum = " + countTypeEleNum+ ", countTypeValCnt = " + countTypeValCnt + ", countTypeEleCnt = " + countTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + curByteSizeOld+ ", dataTypeSize = " + dataTypeSize + ", curByteSizeCnt = " + curByteSizeCnt + ", curByteSizeCount = " + curByteSizeCount);

            // while count values remain, step back over the element fields of the current count field
            for ( ; ; ) {

                if (countTypeValCnt > 0) {

                    if(countTypeEleCnt > 0) {
                        countTypeEleCnt--;
                        log("update count countTypeEleCnt data, i =" + i + ", countTypeEleCnt = " + countTypeEleCnt + ", updatingFlag = " + updatingFlag);
                    } else {
                        countTypeValCnt--;
                        i = i - countTypeEleNum;
                        countTypeEleCnt = countTypeEleNum - 1;
                        log("update count countTypeValCnt data, i =" + i + ", countTypeValCnt = " + countTypeValCnt + ", countTypeEleCnt = " + countTypeEleCnt + ", updatingFlag = " + updatingFlag);
                    }

                    if (countTypeValCnt > 0) {

                        break;

                    } else {

                        i = i + countTypeEleNum;

                        log("end update count element data, i =" + i + ", idx = " + idx + ", countTypeValCnt = 0, countTypeEleCnt = 0, updatingFlag = false");
                        countTypeValNum = 0;
                        updatingFlag = false;
                    }
                } else {
                    // a count value of zero skips its element fields
                    i = i + countTypeEleNum;
                    countTypeValNum = 0;
                }

                countTypeValCnt = 0;
                countTypeEleCnt = 0;
                countTypeValNumOld = 0;
                countTypeEleNum = 0;

                break;
            }

            if (i >= valStrArray.length) {
                log("update count, i >= valStrArray.length, end update");
                break;
            }

            int dataTypeId;

            String dataFileds = valStrArray[i];

            log("filed[" + i + "]: " + dataFileds);

            if (null == dataFileds) {
                onUpdateOptStatusView("The filed of data format is null.");
                return false;
            }

            dataTypeId = onGetDataType(dataFileds);
            mOutputDataType = dataTypeId;
            if (0 == dataTypeId) {
                onUpdateOptStatusView("Data type of data-format is invalid.");
                return false;
            }

            int nextByteSizeCount;
            int nextReadOffset;

            if (13 == dataTypeId) {
                // count data item

                log("update count format data, i =" + i + ", idx = " + idx + ", updatingFlag = " + updatingFlag);

                if (idx == idxIn) {
                    log("prepare to update count element data, i =" + i + ", idx = " + idx + ", countTypeValCnt = " + countTypeValCnt + ", countTypeEleCnt = " + countTypeEleCnt + ", updatingFlag = true");
                    countFieldIdx = i;
                    updatingFlag = true;
                }

                dataTypeSize = onGetCountDataTypeSize(dataFileds);
                nextReadOffset = readOffset + dataTypeSize;

                if (nextReadOffset > mOutputBinaryDataLen) {
                    onUpdateOptStatusView("Data length is not enough to parse.");
                    return false;
                }

                nextByteSizeCount = curByteSizeCount + dataTypeSize;

                countTypeMin = onGetCountTypeRangeMin(dataFileds);
                countTypeMax = onGetCountTypeRangeMax(dataFileds);
                countTypeEleNum = onGetCountTypeEleCount(dataFileds);

                log("format count, from view, countTypeMin = " + countTypeMin + ", countTypeMax = " + countTypeMax+ ", countTypeValNum = " + countTypeValNum+ ", countTypeEleNum = " + countTypeEleNum+ ", countTypeValCnt = " + countTypeValCnt + ", countTypeEleCnt = " + countTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + readOffset + ", dataTypeSize = " + dataTypeSize + ", curByteSizeCnt = " + curByteSizeCount + ", curByteSizeCount = " + nextByteSizeCount);

                if (countTypeMin < 0) {
                    onUpdateOptStatusView("The count-type data min is invalid.");
                    return false;
                }

                if (countTypeMax < countTypeMin) {
                    onUpdateOptStatusView("The count-type data max is invalid.");
                    return false;
                }

                if (countTypeEleNum <= 0) {
                    onUpdateOptStatusView("The count-type data element is invalid.");
                    return false;
                }

                int countValue;

                if (1 == dataTypeSize) {

                    byte byteValue = byteBuffer.get(readOffset);

                    byte outputByteValue;

                    if (idx == idxIn) {
                        log("update count UINT8 countTypeValNumOld = " + (int) byteValue + ", newCountVal = " + newCountVal);
                        countValue = newCountVal;
                        outputByteValue = (byte) newCountVal;
                    } else {
                        log("update count UINT8 value = " + (int) byteValue);
                        outputByteValue = byteValue;
                        countValue = outputByteValue;
                    }

                    String valStr = "" + (int) outputByteValue;
                    listDiagCommandData.add(curByteSizeCount, valStr);
                    curByteSizeCount = curByteSizeCount + 1;

                    countTypeValNumOld = byteValue;

                } else if (2 == dataTypeSize) {

                    short shortValue = byteBuffer.getShort(readOffset);

                    int outputShortValue;

                    if (idx == idxIn) {
                        log("update count UINT16 countTypeValNumOld = " + (int) shortValue + ", newCountVal = " + newCountVal);
                        countValue = newCountVal;
                        outputShortValue = (short) newCountVal;
                    } else {
                        log("update count UINT16 value = " + (int) shortValue);
                        countValue = shortValue;
                        outputShortValue = countValue;
                    }

                    String valStr = "" + (int) (byte) (outputShortValue & 0xff);
                    listDiagCommandData.add(curByteSizeCount, valStr);
                    // shift 8
                    valStr = "" + (int) (byte) ((outputShortValue >> 8) & 0xff);
                    listDiagCommandData.add(curByteSizeCount + 1, valStr);
                    curByteSizeCount = curByteSizeCount + 2;

                    countTypeValNumOld = shortValue;

                } else if (4 == dataTypeSize) {

                    countTypeValNumOld = byteBuffer.getInt(readOffset);

                    if (idx == idxIn) {
                        log("update count UINT32 countTypeValNumOld = " + countTypeValNumOld + ", newCountVal = " + newCountVal);
                        countValue = newCountVal;
                    } else {
                        log("update count UINT32 value = " + countTypeValNumOld);
                        countValue = countTypeValNumOld;
                    }

                    String valStr = "" + (int) (byte) (countValue & 0xff);
                    listDiagCommandData.add(curByteSizeCount, valStr);
                    // shift 8
                    valStr = "" + (int) (byte) ((countValue >> 8) & 0xff);
                    listDiagCommandData.add(curByteSizeCount + 1, valStr);
                    // shift 16
                    valStr = "" + (int) (byte) ((countValue >> 16) & 0xff);
                    listDiagCommandData.add(curByteSizeCount + 2, valStr);
                    // shift 24
                    valStr = "" + (int) (byte) ((countValue >> 24) & 0xff);
                    listDiagCommandData.add(curByteSizeCount + 3, valStr);
                    curByteSizeCount = curByteSizeCount + 4;

                } else {
                    onUpdateOptStatusView("Data size of data-format is invalid.");
                    return false;
                }

                if (countValue < countTypeMin || countValue > countTypeMax) {
                    onUpdateOptStatusView("The count-type data value is invalid.");
                    return false;
                }

                if (countTypeEleCnt != 0 || countTypeValCnt != 0) {
                    onUpdateOptStatusView("The count-type data element config error.");
                    return false;
                }

                idx++;
                curByteSizeCnt = curByteSizeCount;
                countTypeValCnt = countValue;
                countTypeValNum = countTypeValCnt;
                countTypeEleCnt = countTypeEleNum;
                curByteSizeOld = readOffset;

            } else {

                if (1 == dataTypeId) {
                    // reserve data item
                    log("format end, reserve bytes, will not put");
                    break;
                }

                log("update count element data, countTypeMin = " + countTypeMin + ", countTypeMax = " + countTypeMax+ ", countTypeValNum = " + countTypeValNum+ ", countTypeEleNum = " + countTypeEleNum+ ", countTypeValCnt = " + countTypeValCnt + ", countTypeEleCnt = " + countTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + curByteSizeOld+ ", dataTypeSize = " + dataTypeSize + ", updatingFlag = " + updatingFlag);

                dataTypeSize = onGetOutputDataTypeSize(dataFileds);

                if (dataTypeSize <= 0) {
                    onUpdateOptStatusView("Data size of data-format is invalid.");
                    return false;
                }

                int dataArrSize = onGetDataArraySize(dataFileds);

                if (dataArrSize <= 0) {
                    onUpdateOptStatusView("The size of data array is not valid.");
                    return false;
                }

                String defaultValue = onGetOutputItemMemberDefaultValue(dataFileds);
                log("count tyepe strDefaultValue[" + i + "]: " + defaultValue);

                String valStr;

                byte byteValue;
                short shortValue;
                int intValue;
                long longValue;

                int k = 0;
                nextReadOffset = readOffset;

                while (k < dataArrSize) {

                    int elementEndCount = curByteSizeCount + dataTypeSize;

                    // for update count
                    int updateNum = countTypeValNum - countTypeValCnt + 1;

                    log("update count element data, i =" + i + ", k = " + k+", idx = " + idx + ", curByteSizeOld = " + curByteSizeOld+ ", dataTypeSize = " + dataTypeSize + ", curByteSizeCnt = " + curByteSizeCount + ", curByteSizeCount = " + elementEndCount + ", updateNum = " + updateNum + ", countTypeValNumOld = " + countTypeValNumOld + ", countTypeEleNum = " + countTypeEleNum + ", countTypeEleCnt = " + countTypeEleCnt + ", countTypeValNum = " + countTypeValNum + ", countTypeValCnt = " + countTypeValCnt);

                    if (updatingFlag && countTypeValNum != 0 && countTypeValNum > countTypeValNumOld && updateNum > countTypeValNumOld) {
                        // new element beyond the old count: fill with default value

                        log("updatingFlag element data, i =" + i + ", k = " + k+", idx = " + idx + ", curByteSizeOld = " + curByteSizeOld+ ", dataTypeSize = " + dataTypeSize + ", curByteSizeCnt = " + curByteSizeCount + ", curByteSizeCount = " + elementEndCount + ", updateNum = " + updateNum);

                        if (17 == dataTypeId ) {//none

                            String initViewStr = null;
                            log("dataString = " + initViewStr);

                            onUpdateOptStatusView("Data of diag command is emtpy.");
                            return false;

                        } else if (10 == dataTypeId ) { // string

                            String initViewStr = defaultValue;
                            String newDataStr = ModemUtils.trimZero(initViewStr);

                            int len = newDataStr.length();

                            log("init count view, string value = " + initViewStr + ", newDataStr = " + newDataStr + ", len = " + len);
                            if (len > dataTypeSize) {
                                onUpdateOptStatusView("The length of string you input is out of range.");
                                return false;
                            }

                            byte byteArray[] = newDataStr.getBytes();

                            for (int x = 0; x < len; x++) {
                                valStr = "" + byteArray[x];
                                listDiagCommandData.add(valStr);
                            }

                            for (; len < dataTypeSize; len++) {
                                valStr = "" + 0;
                                listDiagCommandData.add(valStr);
                            }

                        } else if (6 == dataTypeId ) { // UINT8

                            String initViewStr = defaultValue;
                            log("init count view, UINT8 value = " + initViewStr);

                            if (!onCheckDataStringValid(initViewStr, dataTypeId, 0)) {
                                return false;
                            }

                            byteValue = onGetByteFromString(initViewStr, 0);
                            valStr = "" + (int) (byteValue);
                            listDiagCommandData.add(valStr);

                        } else if ( 7 == dataTypeId ) { // UINT16

                            String initViewStr = defaultValue;
                            log("init count view, UINT16 value = " + initViewStr);

                            if (!onCheckDataStringValid(initViewStr, dataTypeId, 0)) {
                                return false;
                            }

                            shortValue = onGetShortFromString(initViewStr, 0);

                            valStr = "" + (int) (byte) ((shortValue & 0xFF ));
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) ((shortValue >> 8) & 0xFF);
                            listDiagCommandData.add(valStr);

                        } else if ( 8 == dataTypeId ) { // UINT32

                            String initViewStr = defaultValue;
                            log("init count view, UINT32 value = " + initViewStr);

                            if (!onCheckDataStringValid(initViewStr, dataTypeId, 0)) {
                                return false;
                            }

                            intValue = onGetIntFromString(initViewStr, 0);

                            valStr = "" + (int) (byte) ((intValue) & 0xFF);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) ((intValue >> 8) & 0xFF);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) ((intValue >> 16) & 0xFF);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) ((intValue >> 24) & 0xFF);
                            listDiagCommandData.add(valStr);

                        } else if ( 9 == dataTypeId ) { // UINT64

                            String initViewStr = defaultValue;
                            log("init count view, UINT64 value = " + initViewStr);

                            if (!onCheckDataStringValid(initViewStr, dataTypeId, 0)) {
                                return false;
                            }

                            longValue = onGetLongFromString(initViewStr, 0);

                            valStr = "" + (int) (byte) (int) ((longValue) & 0xFFL);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) (int) ((longValue >> 8) & 0xFFL);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) (int) ((longValue >> 16) & 0xFFL);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) (int) ((longValue >> 24) & 0xFFL);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) (int) ((longValue >> 32) & 0xFFL);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) (int) ((longValue >> 40) & 0xFFL);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) (int) ((longValue >> 48) & 0xFFL);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) (int) ((longValue >> 56) & 0xFFL);
                            listDiagCommandData.add(valStr);

                        } else if ( 2 == dataTypeId ) { // INT8

                            String initViewStr = defaultValue;
                            log("init count view, INT8 value = " + initViewStr);

                            if (!onCheckDataStringValid(initViewStr, dataTypeId, 0)) {
                                return false;
                            }

                            byteValue = onGetByteFromString(initViewStr, 0);
                            valStr = "" + (int) byteValue;
                            listDiagCommandData.add(valStr);

                        } else if ( 3 == dataTypeId ) { // INT16

                            String initViewStr = defaultValue;
                            log("init count view, INT16 value = " + initViewStr);

                            if (!onCheckDataStringValid(initViewStr, dataTypeId, 0)) {
                                return false;
                            }

                            shortValue = onGetShortFromString(initViewStr, 0);

                            valStr = "" + (int) (byte) ((shortValue & 0xFF ));
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) ((shortValue >> 8) & 0xFF);
                            listDiagCommandData.add(valStr);

                        } else if ( 4 == dataTypeId ) { // INT32

                            String initViewStr = defaultValue;
                            log("init count view, INT32 value = " + initViewStr);

                            if (!onCheckDataStringValid(initViewStr, dataTypeId, 0)) {
                                return false;
                            }

                            intValue = onGetIntFromString(initViewStr, 0);

                            valStr = "" + (int) (byte) ((intValue & 0xFF) );
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) ((intValue >> 8) & 0xFF);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) ((intValue >> 16) & 0xFF);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) ((intValue >> 24) & 0xFF);
                            listDiagCommandData.add(valStr);

                        } else if ( 5 == dataTypeId ) { // INT64

                            String initViewStr = defaultValue;
                            log("init count view, INT64 value = " + initViewStr);

                            if (!onCheckDataStringValid(initViewStr, dataTypeId, 0)) {
                                return false;
                            }

                            longValue = onGetLongFromString(initViewStr, 0);

                            valStr = "" + (int) (byte) (int) ((longValue & 0xFFL ));
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) (int) ((longValue >> 8) & 0xFFL);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) (int) ((longValue >> 16) & 0xFFL);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) (int) ((longValue >> 24) & 0xFFL);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) (int) ((longValue >> 32) & 0xFFL);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) (int) ((longValue >> 40) & 0xFFL);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) (int) ((longValue >> 48) & 0xFFL);
                            listDiagCommandData.add(valStr);

                            valStr = "" + (int) (byte) (int) ((longValue >> 56) & 0xFFL);
                            listDiagCommandData.add(valStr);

                        } else if ( 12 == dataTypeId ) { // bool

                            String initViewStr = defaultValue;
                            log("init count view, bool value = " + initViewStr);

                            int bValue;

                            if ("false".equals(initViewStr) || "0".equals(initViewStr)) {

                                bValue = 0;

                            } else if ("true".equals(initViewStr) || "1".equals(initViewStr)) {

                                bValue = 1;
                            } else {
                                onUpdateOptStatusView("The boolean value is out of range, should be: 0 or 1.");
                                return false;
                            }

                            valStr = "" + bValue;
                            listDiagCommandData.add(valStr);

                        } else {

                            for (int y = 0; y < dataTypeSize; y++) {
                                valStr = "0";
                                listDiagCommandData.add(curByteSizeCount, valStr);
                                curByteSizeCount = curByteSizeCount + 1;
                            }
                        }

                        curByteSizeCnt = curByteSizeCount;

                    } else {
                        // copy existing element data

                        curByteSizeOld = nextReadOffset + dataTypeSize;

                        if (curByteSizeOld > mOutputBinaryDataLen) {
                            log("update count element data");
                            onUpdateOptStatusView("Data length is not enough to parse.");
                            return false;
                        }

                        idx++;

                        for (int z = 0; z < dataTypeSize; z++) {
                            byteValue = mOutputBinaryData[nextReadOffset];
                            valStr = "" + (int) (byteValue);
                            listDiagCommandData.add(curByteSizeCount, valStr);
                            curByteSizeCount = curByteSizeCount + 1;
                            nextReadOffset = nextReadOffset + 1;
                        }

                        if (updatingFlag && countTypeValNum != 0 && countTypeValNum < countTypeValNumOld && updateNum == countTypeValNum && countTypeEleCnt == 0) {
                            // count decreased: skip the old elements that are no longer used

                            int countEleDataLen = onGetOutputCountElementDataLen(countFieldIdx);
                            if (countEleDataLen <= 0) {
                                log("countEleDataLen <= 0");
                                onUpdateOptStatusView("The count-type data element config error.");
                                return false;
                            }

                            int diffLeft = countTypeValNumOld - countTypeValNum;
                            int idxSkip = diffLeft * countTypeEleNum;
                            int skipByteSize = diffLeft * countEleDataLen;

                            log("remove not used element data, i =" + i + ", k = " + k+", idx = " + idx + ", curByteSizeCnt = " + curByteSizeCount + ", curByteSizeCount = " + elementEndCount + ", updateNum = " + updateNum + ", diffLeft = " + diffLeft + ", countEleDataLen = " + countEleDataLen + ", idxSkip = " + idxSkip + ", countTypeMin = " + countTypeMin + ", countTypeMax = " + countTypeMax+ ", countTypeValNum = " + countTypeValNum+ ", countTypeEleNum = " + countTypeEleNum+ ", countTypeValCnt = " + countTypeValCnt + ", countTypeEleCnt = " + countTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + curByteSizeOld+ ", dataTypeSize = " + dataTypeSize + ", updatingFlag = " + updatingFlag + ", skipByteSize = " + skipByteSize);

                            nextReadOffset = curByteSizeOld + skipByteSize;

                            if (nextReadOffset > mOutputBinaryDataLen) {
                                log("remove not used element data, i =" + i + ", k = " + k+", idx = " + idx + ", curByteSizeCnt = " + curByteSizeCount + ", curByteSizeCount = " + elementEndCount + ", updateNum = " + updateNum + ", diffLeft = " + diffLeft + ", countEleDataLen = " + countEleDataLen + ", idxSkip = " + idxSkip + ", countTypeMin = " + countTypeMin + ", countTypeMax = " + countTypeMax+ ", countTypeValNum = " + countTypeValNum+ ", countTypeEleNum = " + countTypeEleNum+ ", countTypeValCnt = " + countTypeValCnt + ", countTypeEleCnt = " + countTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + curByteSizeOld+ ", dataTypeSize = " + dataTypeSize + ", updatingFlag = " + updatingFlag + ", skipByteSize = " + skipByteSize);
                                onUpdateOptStatusView("Data length is not enough to parse.");
                                return false;
                            }

                            idx = idx + idxSkip;

                        }

                        curByteSizeCnt = curByteSizeCount;
                    }

                    k++;
                    curByteSizeCount = elementEndCount;
                } // while (k < dataArrSize)

                nextByteSizeCount = curByteSizeCount;
            } // end of else
            i++;
            readOffset = nextReadOffset;
            curByteSizeCount = nextByteSizeCount;
        }

        if (countTypeEleCnt != 0 || countTypeValCnt != 0) {
            onUpdateOptStatusView("The count-type data element config error.");
            log("update count, error, from view, format end, count not finish, countTypeEleCnt = " + countTypeEleCnt + ", countTypeValCnt = " + countTypeValCnt);
            return false;
        }

        int lList = listDiagCommandData.size();
        if (lList <= 0 || curByteSizeCount <= 0 || lList != curByteSizeCount) {
            log("update count, error, data len mismatch, curByteSizeCount = " + curByteSizeCount + ", lList = " + lList);
            onUpdateOptStatusView("Data length is mismatch.");
            return false;
        }

        mOutputBinaryDataLen = curByteSizeCount;
        mOutputBinaryData = new byte[mOutputBinaryDataLen];

        int m = 0;
        for (m = 0; m < curByteSizeCount; m++) {
            if (listDiagCommandData.get(m) != null) {
                String itemStr = listDiagCommandData.get(m);
                int n = onGetByteFromString(itemStr, false, 0);
                mOutputBinaryData[m] = (byte) n;
            } else {
                log("update count, error, listDiagCommandData.get("+m+") is null");
                onUpdateOptStatusView("Data format invalid, refer to the initial specification.");
                return false;
            }
        }
        return true;
    }

    /*
     * int onGetInputCountElementDataLen(int iIdx)
     * iIdx: index of the count-type field in the input format data array.
     * Data types: 0 is invalid, 1 is reserve bytes, 13 is count.
     * return byte length of the element fields that follow the count-type field, 0 on error.
     */
    private int onGetInputCountElementDataLen(int iIdx) {
        log("onGetInputCountElementDataLen, iIdx = " + iIdx);
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return 0;
        }
        String[] valStrArray = onGetInputFormatStrArray();
        int iCountTypeMin = -1;
        int iCountTypeMax = -1;
        int dataTypeSize = 0;
        int iCountTypeEleNum = 0;
        int iCountTypeEleCnt = 0;
        int curByteSize = 0;
        int curByteSizeOld = 0;
        int i = 0;
        int k = 0;
        if (valStrArray == null) {
            log("valStrArray is null");
            return 0;
        }
        if (iIdx < 0 || iIdx >= valStrArray.length) {
            log("iIdx is invalid");
            onUpdateOptStatusView("The count-type data update fail.");
            return 0;
        }
        i = iIdx;
        // The second condition keeps the loop running after i reaches the array end while elements
        // are still owed. A run whose last element is the final array entry still reaches the
        // return below, and a missing element is caught by the bounds check further down.
        while (i < valStrArray.length || iCountTypeEleNum > 0) {
            log("start count data len, i ="
                + i + ", countTypeMin = " + iCountTypeMin + ", countTypeMax = " + iCountTypeMax + ", countTypeEleNum = " + iCountTypeEleNum
                + ", countTypeEleCnt = " + iCountTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + curByteSizeOld + ", dataTypeSize = " + dataTypeSize);
            // This branch is taken only on the first pass. It checks that iIdx points at a count
            // field and then falls through, so the same field is read again below and parsed as
            // the count header.
            if(iCountTypeEleNum <= 0) {
                log("prepare to get count format countTypeEleCnt data, i ="
                    + i + ", countTypeEleCnt = 0");
                if (i >= valStrArray.length) {
                    log("len, i >= valStrArray.length");
                    onUpdateOptStatusView("The count-type data element config error.");
                    return 0;
                }
                String field = valStrArray[i];
                log("filed[" + i + "]: " + field);
                if (field == null) {
                    log("field is null");
                    onUpdateOptStatusView("The filed of data format is null.");
                    return 0;
                }
                mInputDataType = onGetDataType(field);
                if (13 != mInputDataType) {
                    log("idxIn is not DATA_TYPE_COUNT");
                    onUpdateOptStatusView("The count-type data update fail.");
                    return 0;
                }
                iCountTypeEleCnt  = 0;
                iCountTypeEleNum = 0;
            }
            else if(iCountTypeEleCnt <= 0) {
                log("end get count format data info, countTypeMin = "
                    + iCountTypeMin + ", countTypeMax = " + iCountTypeMax + ", countTypeEleNum = " + iCountTypeEleNum
                    + ", countTypeEleCnt = " + iCountTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + curByteSizeOld + ", curByteSize = " + curByteSize);
                return curByteSize;
            }
            else {
                iCountTypeEleCnt--;
                log("get count format countTypeEleCnt data, i =" + i + ", countTypeEleCnt = " + iCountTypeEleCnt);
            }

            // This is reached when the format ends before all iCountTypeEleNum elements were read.
            if (i >= valStrArray.length) {
                log("len, i >= valStrArray.length");
                onUpdateOptStatusView("The count-type data element config error.");
                return 0;
            }
            String field = valStrArray[i];
            log("filed[" + i + "]: " + field);
            if (field == null) {
                log("field is null");
                onUpdateOptStatusView("The filed of data format is null.");
                return 0;
            }
            mInputDataType = onGetDataType(field);
            if (mInputDataType == 0) {
                log("data type can not include DATA_TYPE_INVALID");
                onUpdateOptStatusView("Data type of data-format is invalid.");
                return 0;
            }
            if (13 == mInputDataType) {
                log("get count format data info, i =" + i);
                // A count field is allowed only at iIdx. Another one inside the element run fails
                // the whole call.
                if (i != iIdx) {
                    log("idx != idxIn with DATA_TYPE_COUNT");
                    onUpdateOptStatusView("The count-type data update fail.");
                    return 0;
                }
                dataTypeSize = onGetCountDataTypeSize(field);
                iCountTypeMin = onGetCountTypeRangeMin(field);
                iCountTypeMax = onGetCountTypeRangeMax(field);
                iCountTypeEleNum = onGetCountTypeEleCount(field);
                log("get count format data info, countTypeMin = "
                    + iCountTypeMin + ", countTypeMax = " + iCountTypeMax + ", countTypeEleNum = " + iCountTypeEleNum
                    + ", countTypeEleCnt = " + iCountTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + curByteSizeOld);
                // Min and max are only validated here. They do not affect the returned length.
                if (iCountTypeMin < 0) {
                    onUpdateOptStatusView("The count-type data min is invalid.");
                    return 0;
                }
                if (iCountTypeMax < iCountTypeMin) {
                    onUpdateOptStatusView("The count-type data max is invalid.");
                    return 0;
                }
                if (iCountTypeEleNum <= 0) {
                    onUpdateOptStatusView("The count-type data element is invalid.");
                    return 0;
                }
                // This counts down the element fields still to read. It is decremented before each
                // element is read, so exactly iCountTypeEleNum fields after iIdx are summed. The
                // return above fires on the pass after the last one.
                iCountTypeEleCnt = iCountTypeEleNum;
            } else if (1 == mInputDataType) {
                // A reserve-byte field inside a count run fails the call.
                log("can not include reserve bytes, update count data");
                onUpdateOptStatusView("Data length is not enough to parse.");
                return 0;
            } else {
                log("get count format element data info, countTypeMin = "
                    + iCountTypeMin + ", countTypeMax = " + iCountTypeMax + ", countTypeEleNum = " + iCountTypeEleNum
                    + ", countTypeEleCnt = " + iCountTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + curByteSizeOld);
                // dataTypeSize is overwritten for each element, so the count field's own size
                // never enters curByteSize. For example, a count at index 2 with 2 elements, where
                // field 3 has size 4 x 1 and field 4 has size 2 x 3, gives 4 + 6 = 10. Fields
                // after index 4 are not read.
                dataTypeSize = onGetInputDataTypeSize(field);
                if (dataTypeSize <= 0) {
                    onUpdateOptStatusView("Data size of data-format is invalid.");
                    return 0;
                }
                int dataArraySize = onGetDataArraySize(field);
                if (dataArraySize <= 0) {
                    onUpdateOptStatusView("The size of data array is not valid.");
                    return 0;
                }
                // dataTypeSize is added once per array slot, so a field adds dataTypeSize *
                // dataArraySize bytes; size 4 with array 3 adds 12. curByteSizeOld ends as the
                // offset of the field's last slot.
                for (k = 0; k < dataArraySize; ++k) {
                    curByteSizeOld = curByteSize;
                    curByteSize += dataTypeSize;
                    log("get count format element data dataArraySize info, i =" + i + ", k = " + k
                            + ", curByteSizeOld = " + curByteSizeOld + ", curByteSize = " + curByteSize + ", dataTypeSize = " + dataTypeSize);
                }
            }
            i++;
        }
        log("count element info abnormal return");
        onUpdateOptStatusView("The count-type data update fail.");
        return 0;
    }

    /*
     * int onGetOutputCountElementDataLen(int iIdx)
     * iIdx: index of the count-type field in the output format data array.
     * Data types: 0 is invalid, 1 is reserve bytes, 13 is count.
     * return byte length of the element fields that follow the count-type field, 0 on error.
     */
    private int onGetOutputCountElementDataLen(int iIdx) {
        log("onGetOutputCountElementDataLen, iIdx = " + iIdx);
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return 0;
        }
        String[] valStrArray = onGetOutputFormatStrArray();
        int iCountTypeMin = -1;
        int iCountTypeMax = -1;
        int dataTypeSize = 0;
        int iCountTypeEleNum = 0;
        int iCountTypeEleCnt = 0;
        int curByteSize = 0;
        int curByteSizeOld = 0;
        int i = 0;
        int k = 0;
        if (valStrArray == null) {
            log("valStrArray is null");
            return 0;
        }
        if (iIdx < 0 || iIdx >= valStrArray.length) {
            log("iIdx is invalid");
            onUpdateOptStatusView("The count-type data update fail.");
            return 0;
        }
        i = iIdx;
        // As in the input loop, continuing past the array end while iCountTypeEleNum > 0 lets a
        // run that ends on the last entry return its length, and makes a short run fail at the
        // bounds check.
        while (i < valStrArray.length || iCountTypeEleNum > 0) {
            log("start count data len, i ="
                + i + ", countTypeMin = " + iCountTypeMin + ", countTypeMax = " + iCountTypeMax + ", countTypeEleNum = " + iCountTypeEleNum
                + ", countTypeEleCnt = " + iCountTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + curByteSizeOld + ", dataTypeSize = " + dataTypeSize);
            // On the first pass this checks that iIdx is a count field, then falls through to
            // parse it again as the header.
            if(iCountTypeEleNum <= 0) {
                log("prepare to get count format countTypeEleCnt data, i ="
                    + i + ", countTypeEleCnt = 0");
                if (i >= valStrArray.length) {
                    log("len, i >= valStrArray.length");
                    onUpdateOptStatusView("The count-type data element config error.");
                    return 0;
                }
                String field = valStrArray[i];
                log("filed[" + i + "]: " + field);
                if (field == null) {
                    log("field is null");
                    onUpdateOptStatusView("The filed of data format is null.");
                    return 0;
                }
                mOutputDataType = onGetDataType(field);
                if (13 != mOutputDataType) {
                    log("idxIn is not DATA_TYPE_COUNT");
                    onUpdateOptStatusView("The count-type data update fail.");
                    return 0;
                }
                iCountTypeEleCnt  = 0;
                iCountTypeEleNum = 0;
            }
            else if(iCountTypeEleCnt <= 0) {
                log("end get count format data info, countTypeMin = "
                    + iCountTypeMin + ", countTypeMax = " + iCountTypeMax + ", countTypeEleNum = " + iCountTypeEleNum
                    + ", countTypeEleCnt = " + iCountTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + curByteSizeOld + ", curByteSize = " + curByteSize);
                return curByteSize;
            }
            else {
                iCountTypeEleCnt--;
                log("get count format countTypeEleCnt data, i =" + i + ", countTypeEleCnt = " + iCountTypeEleCnt);
            }

            if (i >= valStrArray.length) {
                log("len, i >= valStrArray.length");
                onUpdateOptStatusView("The count-type data element config error.");
                return 0;
            }
            String field = valStrArray[i];
            log("filed[" + i + "]: " + field);
            if (field == null) {
                log("field is null");
                onUpdateOptStatusView("The filed of data format is null.");
                return 0;
            }
            mOutputDataType = onGetDataType(field);
            if (mOutputDataType == 0) {
                log("data type can not include DATA_TYPE_INVALID");
                onUpdateOptStatusView("Data type of data-format is invalid.");
                return 0;
            }
            if (13 == mOutputDataType) {
                log("get count format data info, i =" + i);
                if (i != iIdx) {
                    log("idx != idxIn with DATA_TYPE_COUNT");
                    onUpdateOptStatusView("The count-type data update fail.");
                    return 0;
                }
                dataTypeSize = onGetCountDataTypeSize(field);
                iCountTypeMin = onGetCountTypeRangeMin(field);
                iCountTypeMax = onGetCountTypeRangeMax(field);
                iCountTypeEleNum = onGetCountTypeEleCount(field);
                log("get count format data info, countTypeMin = "
                    + iCountTypeMin + ", countTypeMax = " + iCountTypeMax + ", countTypeEleNum = " + iCountTypeEleNum
                    + ", countTypeEleCnt = " + iCountTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + curByteSizeOld);
                if (iCountTypeMin < 0) {
                    onUpdateOptStatusView("The count-type data min is invalid.");
                    return 0;
                }
                if (iCountTypeMax < iCountTypeMin) {
                    onUpdateOptStatusView("The count-type data max is invalid.");
                    return 0;
                }
                if (iCountTypeEleNum <= 0) {
                    onUpdateOptStatusView("The count-type data element is invalid.");
                    return 0;
                }
                // This counts down the element fields still to read, as in the input variant.
                iCountTypeEleCnt = iCountTypeEleNum;
            } else if (1 == mOutputDataType) {
                log("can not include reserve bytes, update count data");
                onUpdateOptStatusView("Data length is not enough to parse.");
                return 0;
            } else {
                log("get count format element data info, countTypeMin = "
                    + iCountTypeMin + ", countTypeMax = " + iCountTypeMax + ", countTypeEleNum = " + iCountTypeEleNum
                    + ", countTypeEleCnt = " + iCountTypeEleCnt + ", dataTypeSize = " + dataTypeSize + ", curByteSizeOld = " + curByteSizeOld);
                dataTypeSize = onGetOutputDataTypeSize(field);
                if (dataTypeSize <= 0) {
                    onUpdateOptStatusView("Data size of data-format is invalid.");
                    return 0;
                }
                int dataArraySize = onGetDataArraySize(field);
                if (dataArraySize <= 0) {
                    onUpdateOptStatusView("The size of data array is not valid.");
                    return 0;
                }
                for (k = 0; k < dataArraySize; ++k) {
                    curByteSizeOld = curByteSize;
                    curByteSize += dataTypeSize;
                    log("get count format element data dataArraySize info, i =" + i + ", k = " + k
                            + ", curByteSizeOld = " + curByteSizeOld + ", curByteSize = " + curByteSize + ", dataTypeSize = " + dataTypeSize);
                }
            }
            i++;
        }
        log("count element info abnormal return");
        onUpdateOptStatusView("The count-type data update fail.");
        return 0;
    }

    /*
     * boolean onUpdateInputFormatDataForLoopEndType(int flag)
     * flag == 0: append one zero-filled loop-end element to mInputBinaryData,
     * otherwise: remove one loop-end element from the end of mInputBinaryData.
     */
    final boolean onUpdateInputFormatDataForLoopEndType(int flag) {
        log("onUpdateInputFormatDataForLoopEndType, flag = "  + flag + ", mInputBinaryDataLen = " + mInputBinaryDataLen);
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        }
        if (mInputBinaryData == null) {
            log("mInputBinaryData is null");
            onUpdateOptStatusView("The loop-end-type data format config error.");
            return false;
        }
        // This check also blocks appending. Once a removal brings the length to 0, both appending
        // and removing fail until mInputBinaryDataLen is positive again.
        if (mInputBinaryDataLen <= 0) {
            log("mInputBinaryDataLen <= 0");
            onUpdateOptStatusView("The loop-end-type data format config error.");
            return false;
        }
        // The element length comes from the format fields from mInputLoopEndIdxStart onward, so
        // this step fails while that index is still -1.
        int loopEndElementLen = onGetInputLoopEndElementDataLen();
        if (loopEndElementLen <= 0) {
            onUpdateOptStatusView("The loop-end-type data format config error.");
            return false;
        }
        if (flag == 0) {
            int newBinaryDataLen = mInputBinaryDataLen + loopEndElementLen;
            byte[] newBinaryData = new byte[newBinaryDataLen];
            int i = 0;
            // Only mInputBinaryDataLen bytes are copied, so mInputBinaryData must hold at least
            // that many.
            for (i = 0; i < mInputBinaryDataLen; i++) {
                newBinaryData[i] = mInputBinaryData[i];
            }
            // New Java arrays are already zero, so this loop only makes the zero fill of the
            // appended element explicit. For example, a length of 20 plus a 6-byte element gives
            // 26, with bytes 20 to 25 zero.
            for (; i < newBinaryDataLen; i++) {
                newBinaryData[i] = 0;
            }
            mInputBinaryDataLen = newBinaryDataLen;
            mInputBinaryData = newBinaryData;
        } else if (mInputBinaryDataLen >= loopEndElementLen) {
            // The buffer is reallocated here, so mInputBinaryData.length stays equal to
            // mInputBinaryDataLen. For example, a length of 20 with a 6-byte element drops to 14.
            mInputBinaryDataLen -= loopEndElementLen;
            byte[] newBinaryData = new byte[mInputBinaryDataLen];
            int i = 0;
            for (i = 0; i < mInputBinaryDataLen; i++) {
                newBinaryData[i] = mInputBinaryData[i];
            }
            mInputBinaryData = newBinaryData;
        } else {
            onUpdateOptStatusView("The loop-end-type data format config error.");
            return false;
        }
        log("onUpdateInputFormatDataForLoopEndType, new mInputBinaryDataLen = " + mInputBinaryDataLen );
        return true;
    }

    /*
     * boolean onUpdateOutputFormatDataForLoopEndType(int flag)
     * flag == 0: append one zero-filled loop-end element to mOutputBinaryData,
     * otherwise: shorten mOutputBinaryDataLen by one loop-end element.
     */
    final boolean onUpdateOutputFormatDataForLoopEndType(int flag) {
        log("onUpdateOutputFormatDataForLoopEndType, flag = "  + flag + ", mOutputBinaryDataLen = " + mOutputBinaryDataLen);
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        }
        if (mOutputBinaryData == null) {
            log("mOutputBinaryData is null");
            onUpdateOptStatusView("The loop-end-type data format config error.");
            return false;
        }
        // As on the input side, a length of 0 blocks both appending and removing.
        if (mOutputBinaryDataLen <= 0) {
            log("mOutputBinaryDataLen <= 0");
            onUpdateOptStatusView("The loop-end-type data format config error.");
            return false;
        }
        int loopEndElementLen = onGetOutputLoopEndElementDataLen();
        if (loopEndElementLen <= 0) {
            onUpdateOptStatusView("The loop-end-type data format config error.");
            return false;
        }
        if (flag == 0) {
            // Only the first mOutputBinaryDataLen bytes are copied, so any tail left over from an
            // earlier removal is dropped.
            int newBinaryDataLen = mOutputBinaryDataLen + loopEndElementLen;
            byte[] newBinaryData = new byte[newBinaryDataLen];
            int i = 0;
            for (i = 0; i < mOutputBinaryDataLen; i++) {
                newBinaryData[i] = mOutputBinaryData[i];
            }
            for (; i < newBinaryDataLen; i++) {
                newBinaryData[i] = 0;
            }
            mOutputBinaryDataLen = newBinaryDataLen;
            mOutputBinaryData = newBinaryData;
        } else if (mOutputBinaryDataLen >= loopEndElementLen) {
            // Only the length shrinks here. The array keeps its old size and bytes, so
            // mOutputBinaryData.length can exceed mOutputBinaryDataLen, and only the first
            // mOutputBinaryDataLen bytes count.
            mOutputBinaryDataLen -= loopEndElementLen;
        } else {
            onUpdateOptStatusView("The loop-end-type data format config error.");
            return false;
        }
        log("onUpdateOutputFormatDataForLoopEndType, new mOutputBinaryDataLen = " + mOutputBinaryDataLen );
        return true;
    }

    /*
     * int onGetInputLoopEndElementDataLen()
     * return byte length of the input format fields from mInputLoopEndIdxStart
     * to the end of the array, 0 on error.
     * Data types: 0 is invalid, 1 is reserve bytes.
     */
    private int onGetInputLoopEndElementDataLen() {
        log("onGetInputLoopEndElementDataLen, mInputLoopEndIdxStart = "  + mInputLoopEndIdxStart);
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return 0;
        }
        String[] valStrArray = onGetInputFormatStrArray();
        int dataTypeSize = 0;
        int curByteSize = 0;
        int curByteSizeOld = 0;
        int i = 0;
        int k = 0;
        if (valStrArray == null) {
            log("valStrArray is null");
            return 0;
        }
        if (mInputLoopEndIdxStart < 0 || mInputLoopEndIdxStart >= valStrArray.length) {
            log("mInputLoopEndIdxStart is invalid");
            onUpdateOptStatusView("The count-type data update fail.");
            return 0;
        }
        i = mInputLoopEndIdxStart;
        // Every field from the start index to the end of the array is summed. Only invalid (0) and
        // reserve-byte (1) fields are rejected, and all other types are sized with
        // onGetInputDataTypeSize. For example, fields of size 2 x 2 and 1 x 4 give 8.
        while (i < valStrArray.length) {
            log("start loop end data len, i ="
                + i +  ", curByteSizeOld = " + curByteSizeOld + ", dataTypeSize = " + dataTypeSize);
            String field = valStrArray[i];
            log("filed[" + i + "]: " + field);
            if (field == null) {
                onUpdateOptStatusView("The filed of data format is null.");
                return 0;
            }
            mInputDataType = onGetDataType(field);
            if (mInputDataType == 0) {
                onUpdateOptStatusView("Data type of data-format is invalid.");
                return 0;
            }
            if (1 == mInputDataType) {
                log("can not include reserve bytes");
                onUpdateOptStatusView("Data length is not enough to parse.");
                return 0;
            } else {
                dataTypeSize = onGetInputDataTypeSize(field);
                if (dataTypeSize <= 0) {
                    onUpdateOptStatusView("Data size of data-format is invalid.");
                    return 0;
                }
                int dataArraySize = onGetDataArraySize(field);
                if (dataArraySize <= 0) {
                    onUpdateOptStatusView("The size of data array is not valid.");
                    return 0;
                }
                for (k = 0; k < dataArraySize; ++k) {
                    curByteSizeOld = curByteSize;
                    curByteSize += dataTypeSize;
                    log("get loop end format element data dataArraySize info, i =" + i + ", k = " + k
                            + ", curByteSizeOld = " + curByteSizeOld + ", curByteSize = " + curByteSize + ", dataTypeSize = " + dataTypeSize);
                }
            }
            i++;
        }
        return curByteSize;
    }

    /*
     * int onGetOutputLoopEndElementDataLen()
     * return byte length of the output format fields from mOutputLoopEndIdxStart
     * to the end of the array, 0 on error.
     * Data types: 0 is invalid, 1 is reserve bytes.
     */
    private int onGetOutputLoopEndElementDataLen() {
        log("onGetOutputLoopEndElementDataLen, mOutputLoopEndIdxStart = "  + mOutputLoopEndIdxStart);
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return 0;
        }
        String[] valStrArray = onGetOutputFormatStrArray();
        int dataTypeSize = 0;
        int curByteSize = 0;
        int curByteSizeOld = 0;
        int i = 0;
        int k = 0;
        if (valStrArray == null) {
            log("valStrArray is null");
            return 0;
        }
        if (mOutputLoopEndIdxStart < 0 || mOutputLoopEndIdxStart >= valStrArray.length) {
            log("mOutputLoopEndIdxStart is invalid");
            onUpdateOptStatusView("The count-type data update fail.");
            return 0;
        }
        i = mOutputLoopEndIdxStart;
        // This is the same walk over the output format array, with each field sized by
        // onGetOutputDataTypeSize.
        while (i < valStrArray.length) {
            log("start loop end data len, i ="
                + i +  ", curByteSizeOld = " + curByteSizeOld + ", dataTypeSize = " + dataTypeSize);
            String field = valStrArray[i];
            log("filed[" + i + "]: " + field);
            if (field == null) {
                onUpdateOptStatusView("The filed of data format is null.");
                return 0;
            }
            mOutputDataType = onGetDataType(field);
            if (mOutputDataType == 0) {
                onUpdateOptStatusView("Data type of data-format is invalid.");
                return 0;
            }
            if (1 == mOutputDataType) {
                log("can not include reserve bytes");
                onUpdateOptStatusView("Data length is not enough to parse.");
                return 0;
            } else {
                dataTypeSize = onGetOutputDataTypeSize(field);
                if (dataTypeSize <= 0) {
                    onUpdateOptStatusView("Data size of data-format is invalid.");
                    return 0;
                }
                int dataArraySize = onGetDataArraySize(field);
                if (dataArraySize <= 0) {
                    onUpdateOptStatusView("The size of data array is not valid.");
                    return 0;
                }
                for (k = 0; k < dataArraySize; ++k) {
                    curByteSizeOld = curByteSize;
                    curByteSize += dataTypeSize;
                    log("get loop end format element data dataArraySize info, i =" + i + ", k = " + k
                            + ", curByteSizeOld = " + curByteSizeOld + ", curByteSize = " + curByteSize + ", dataTypeSize = " + dataTypeSize);
                }
            }
            i++;
        }
        return curByteSize;
    }

    /**
     * Re-parses both the input and output views before redrawing the input view. It stops at the
     * first failing step, and in that case mDefaultFlag keeps its old value.
     */
    final boolean onInputFormatViewUpdate() {
        log("onInputFormatViewUpdate, mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter + ", mInputBinaryDataLen = " + mInputBinaryDataLen + ", mDefaultFlag = " + mDefaultFlag + ", mStrCurViewItem = " + mStrCurViewItem);
        if (!isViewInitDone()) {
            log("onInputFormatViewUpdate, modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        }
        if (!onGetBinaryDataFromInputFormatView()) {
            log("onInputFormatViewUpdate, onGetBinaryDataFromInputFormatView failed");
            return false;
        }
        if (!onGetBinaryDataFromOutputFormatView()) {
            log("onInputFormatViewUpdate, onGetBinaryDataFromOutputFormatView failed");
            return false;
        }
        if (!onUpdateInputBinaryDataView()) {
            log("onInputFormatViewUpdate, onUpdateInputBinaryDataView failed");
            return false;
        }
        // Set only here, after every step has succeeded.
        this.mDefaultFlag = false;
        onUpdateOptStatusView(false, mContext.getResources().getString(2131296816));
        return true;
    }

    /**
     * Same sequence as onInputFormatViewUpdate, but redraws the output view at the end.
     */
    final boolean onOutputFormatViewUpdate() {
        log("onOutputFormatViewUpdate, mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter + ", mOutputBinaryDataLen = " + mOutputBinaryDataLen + ", mDefaultFlag = " + mDefaultFlag + ", mStrCurViewItem = " + mStrCurViewItem);
        if (!isViewInitDone()) {
            log("onOutputFormatViewUpdate, modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        }
        if (!onGetBinaryDataFromInputFormatView()) {
            log("onOutputFormatViewUpdate, onGetBinaryDataFromInputFormatView failed");
            return false;
        }
        if (!onGetBinaryDataFromOutputFormatView()) {
            log("onOutputFormatViewUpdate, onGetBinaryDataFromOutputFormatView failed");
            return false;
        }
        if (!onUpdateOutputBinaryDataView()) {
            log("onOutputFormatViewUpdate, onUpdateOutputBinaryDataView failed");
            return false;
        }
        this.mDefaultFlag = false;
        onUpdateOptStatusView(false, mContext.getResources().getString(2131296816));
        return true;
    }

    /**
     * Parses space- or comma-separated text into mInputBinaryData, mInputBinaryDataLen and
     * mInputBytebufferDataType. All three are replaced only when the method returns true.
     */
    private boolean onGetInputBytebufferDataFromDefString(String decValue) {
        log("onGetInputBytebufferDataFromDefString, decValue = " + decValue);
        log("decValue = " + decValue);
        // Rejects null or empty text before the pattern check. Each pattern ends in "*", so it
        // would accept an empty string.
        if (decValue == null || (decValue != null && decValue.isEmpty())) {
            onUpdateOptStatusView("Data of diag command is emtpy.");
            return false;
        }
        log("mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter);
        boolean matches;
        if (mHexOrDec == 0) {
            Pattern decPattern;
            if (mDelimiter == 0) {
                // Decimal input may contain '-' as well as digits.
                decPattern = Pattern.compile("[0-9-, ]*");
            } else {
                decPattern = Pattern.compile("[0-9- ]*");
            }
            matches = decPattern.matcher(decValue).matches();
        } else {
            Pattern hexPattern;
            if (mDelimiter == 0) {
                hexPattern = Pattern.compile("[0-9a-fA-F, ]*");
            } else {
                hexPattern = Pattern.compile("[0-9a-fA-F ]*");
            }
            matches = hexPattern.matcher(decValue).matches();
        }
        if (matches) {
            // Commas become spaces, so "1,2" and "1 2" give the same tokens. After trim, text made
            // only of spaces or commas splits into a single empty token. It then passes with a
            // length of 0.
            String newValue = decValue.replace(",", " ").trim();
            log("strNewValue = " + newValue);
            String[] valStrArray = newValue.split(" ");
            log("valStrArray.length = " + valStrArray.length);
            if (valStrArray.length <= 0) {
                log("0 >= valStrArray.length");
                onUpdateOptStatusView("Data length is mismatch.");
                return false;
            }
            // Arrays are sized by token count. Skipped empty tokens leave their trailing slots at
            // 0, so only the first j entries hold data.
            byte[] byteffer = new byte[valStrArray.length];
            int[] byteffer_type = new int[valStrArray.length];
            int j = 0;
            int i = 0;
            while (i < valStrArray.length) {
                String strByte = valStrArray[i].trim();
                byte byteffer_val;
                if (i < mDataPrintMaxNum) {
                    log("valStrArray[" + i + "] = " + valStrArray[i]);
                    log("strByte = " + strByte);
                }
                // Two separators in a row produce an empty token. It is skipped without advancing
                // j.
                if ("".equals(strByte)) {
                    log("skip empty string");
                } else {
                    // A token must pass at least one of the two checks. A token that passes the
                    // check with 6 is tagged 1 even if it would also pass the check with 2.
                    // Otherwise it is tagged 0.
                    if (!(onCheckDataStringValid(strByte, 6, mHexOrDec) || onCheckDataStringValid(strByte, 2, mHexOrDec))) {
                        log("onCheckDataStringValid fail, strByte = " + strByte);
                        onUpdateOptStatusView("Data byte is out of range, should be 0 ~ 255.");
                        return false;
                    } else if (true == onCheckDataStringValid(strByte, 6, mHexOrDec)) {
                        byteffer_type[j] = 1;
                    } else {
                        if (true == onCheckDataStringValid(strByte, 2, mHexOrDec)) {
                            byteffer_type[j] = 0;
                        }
                    }
                    byteffer_val = onGetByteFromString(strByte, false);
                    log("byteffer_val = " + byteffer_val);
                    if (i < mDataPrintMaxNum) {
                        log("byte = " + byteffer_val);
                    }
                    // Indexed by j, not i, so the bytes stay packed and line up with their type
                    // tags.
                    byteffer[j] = byteffer_val;
                    j++;
                }
                i++;
            }
            log("j = " + j);
            this.mInputBinaryData = byteffer;
            this.mInputBinaryDataLen = j;
            this.mInputBytebufferDataType = byteffer_type;
            log("mInputBinaryData = " + this.mInputBinaryData);
            log("mInputBinaryDataLen = " + this.mInputBinaryDataLen);
            log("mInputBytebufferDataType = " + this.mInputBytebufferDataType);
            return true;
        }
        onUpdateOptStatusView("Data format invalid, refer to the initial specification.");
        return false;
    }

    /**
     * Same as onGetInputBytebufferDataFromDefString, but fills mOutputBinaryData,
     * mOutputBinaryDataLen and mOutputBytebufferDataType.
     */
    private boolean onGetOutputBytebufferDataFromDefString(String decValue) {
        log("onGetOutputBytebufferDataFromDefString, decValue = " + decValue);
        log("decValue = " + decValue);
        if (decValue == null || (decValue != null && decValue.isEmpty())) {
            onUpdateOptStatusView("Data of diag command is emtpy.");
            return false;
        }
        log("mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter);
        boolean matches;
        if (mHexOrDec == 0) {
            Pattern decPattern;
            if (mDelimiter == 0) {
                decPattern = Pattern.compile("[0-9-, ]*");
            } else {
                decPattern = Pattern.compile("[0-9- ]*");
            }
            matches = decPattern.matcher(decValue).matches();
        } else {
            Pattern hexPattern;
            if (mDelimiter == 0) {
                hexPattern = Pattern.compile("[0-9a-fA-F, ]*");
            } else {
                hexPattern = Pattern.compile("[0-9a-fA-F ]*");
            }
            matches = hexPattern.matcher(decValue).matches();
        }
        if (matches) {
            String newValue = decValue.replace(",", " ").trim();
            log("strNewValue = " + newValue);
            String[] valStrArray = newValue.split(" ");
            log("valStrArray.length = " + valStrArray.length);
            if (valStrArray.length <= 0) {
                log("0 >= valStrArray.length");
                onUpdateOptStatusView("Data length is mismatch.");
                return false;
            }
            byte[] byteffer = new byte[valStrArray.length];
            int[] byteffer_type = new int[valStrArray.length];
            int j = 0;
            int i = 0;
            while (i < valStrArray.length) {
                String strByte = valStrArray[i].trim();
                byte byteffer_val;
                if (i < mDataPrintMaxNum) {
                    log("valStrArray[" + i + "] = " + valStrArray[i]);
                    log("strByte = " + strByte);
                }
                if ("".equals(strByte)) {
                    log("skip empty string");
                } else {
                    if (!(onCheckDataStringValid(strByte, 6, mHexOrDec) || onCheckDataStringValid(strByte, 2, mHexOrDec))) {
                        log("onCheckDataStringValid fail, strByte = " + strByte);
                        onUpdateOptStatusView("Data byte is out of range, should be 0 ~ 255.");
                        return false;
                    } else if (true == onCheckDataStringValid(strByte, 6, mHexOrDec)) {
                        byteffer_type[j] = 1;
                    } else {
                        if (true == onCheckDataStringValid(strByte, 2, mHexOrDec)) {
                            byteffer_type[j] = 0;
                        }
                    }
                    byteffer_val = onGetByteFromString(strByte, false);
                    log("byteffer_val = " + byteffer_val);
                    if (i < mDataPrintMaxNum) {
                        log("byte = " + byteffer_val);
                    }
                    byteffer[j] = byteffer_val;
                    j++;
                }
                i++;
            }
            log("j = " + j);
            this.mOutputBinaryData = byteffer;
            this.mOutputBinaryDataLen = j;
            this.mOutputBytebufferDataType = byteffer_type;
            log("mOutputBinaryData = " + this.mOutputBinaryData);
            log("mOutputBinaryDataLen = " + this.mOutputBinaryDataLen);
            log("mOutputBytebufferDataType = " + this.mOutputBytebufferDataType);
            return true;
        }
        onUpdateOptStatusView("Data format invalid, refer to the initial specification.");
        return false;
    }

    // Packs a 15 digit IMEI into 9 bytes: a length byte, then the digits prefixed with 'A',
    // two per byte with their order swapped.
    private boolean onGetInputImeiHexDataFromBcdString(String decValue) {
        log("onGetInputImeiHexDataFromBcdString, decValue = " + decValue);
        // The number and length checks run on the value returned by ModemUtils.trimZero. The bytes
        // below are built from decValue itself.
        String tmpDecValue = ModemUtils.trimZero(decValue);
        if (!onIsNumber(tmpDecValue)) {
            log("not dec number");
            onUpdateOptStatusView("IMEI BCD value must be a 15 digit decimal number");
            return false;
        } else if (15 != tmpDecValue.length()) {
            onUpdateOptStatusView("IMEI BCD value must be a 15 digit decimal number");
            return false;
        } else {
            // For "123456789012345" this gives "A123456789012345", 16 characters and so 8 pairs.
            // After the swap the pairs read "1A", "32", "54", "76", "98", "10", "32", "54". The 1
            // passed to onGetByteFromString is the same value mHexOrDec takes for hex input.
            String newStrVal = "A" + decValue;
            log("newStrVal = " + newStrVal);
            this.mInputBinaryData = new byte[9];
            this.mInputBinaryDataLen = 9;
            // Byte 0 holds 8, the number of packed bytes that follow.
            this.mInputBinaryData[0] = (byte) 8;
            this.mInputBinaryData[1] = onGetByteFromString(new StringBuilder(newStrVal.substring(0, 2)).reverse().toString(), 1);
            this.mInputBinaryData[2] = onGetByteFromString(new StringBuilder(newStrVal.substring(2, 4)).reverse().toString(), 1);
            this.mInputBinaryData[3] = onGetByteFromString(new StringBuilder(newStrVal.substring(4, 6)).reverse().toString(), 1);
            this.mInputBinaryData[4] = onGetByteFromString(new StringBuilder(newStrVal.substring(6, 8)).reverse().toString(), 1);
            this.mInputBinaryData[5] = onGetByteFromString(new StringBuilder(newStrVal.substring(8, 10)).reverse().toString(), 1);
            this.mInputBinaryData[6] = onGetByteFromString(new StringBuilder(newStrVal.substring(10, 12)).reverse().toString(), 1);
            this.mInputBinaryData[7] = onGetByteFromString(new StringBuilder(newStrVal.substring(12, 14)).reverse().toString(), 1);
            // substring(14) takes the last two of the 16 characters, the final pair.
            this.mInputBinaryData[8] = onGetByteFromString(new StringBuilder(newStrVal.substring(14)).reverse().toString(), 1);
            log("mInputBinaryData[0]: " + this.mInputBinaryData[0]);
            log("mInputBinaryData[1]: " + this.mInputBinaryData[1]);
            log("mInputBinaryData[2]: " + this.mInputBinaryData[2]);
            log("mInputBinaryData[3]: " + this.mInputBinaryData[3]);
            log("mInputBinaryData[4]: " + this.mInputBinaryData[4]);
            log("mInputBinaryData[5]: " + this.mInputBinaryData[5]);
            log("mInputBinaryData[6]: " + this.mInputBinaryData[6]);
            log("mInputBinaryData[7]: " + this.mInputBinaryData[7]);
            log("mInputBinaryData[8]: " + this.mInputBinaryData[8]);
            return true;
        }
    }

    /**
     * Same packing as onGetInputImeiHexDataFromBcdString, written to the output fields.
     */
    private boolean onGetOutputImeiHexDataFromBcdString(String decValue) {
        log("onGetOutputImeiHexDataFromBcdString, decValue = " + decValue);
        String tmpDecValue = ModemUtils.trimZero(decValue);
        if (!onIsNumber(tmpDecValue)) {
            log("not dec number");
            onUpdateOptStatusView("IMEI BCD value must be a 15 digit decimal number");
            return false;
        } else if (15 != tmpDecValue.length()) {
            onUpdateOptStatusView("IMEI BCD value must be a 15 digit decimal number");
            return false;
        } else {
            String newStrVal = "A" + decValue;
            log("newStrVal = " + newStrVal);
            this.mOutputBinaryData = new byte[9];
            this.mOutputBinaryDataLen = 9;
            this.mOutputBinaryData[0] = (byte) 8;
            this.mOutputBinaryData[1] = onGetByteFromString(new StringBuilder(newStrVal.substring(0, 2)).reverse().toString(), 1);
            this.mOutputBinaryData[2] = onGetByteFromString(new StringBuilder(newStrVal.substring(2, 4)).reverse().toString(), 1);
            this.mOutputBinaryData[3] = onGetByteFromString(new StringBuilder(newStrVal.substring(4, 6)).reverse().toString(), 1);
            this.mOutputBinaryData[4] = onGetByteFromString(new StringBuilder(newStrVal.substring(6, 8)).reverse().toString(), 1);
            this.mOutputBinaryData[5] = onGetByteFromString(new StringBuilder(newStrVal.substring(8, 10)).reverse().toString(), 1);
            this.mOutputBinaryData[6] = onGetByteFromString(new StringBuilder(newStrVal.substring(10, 12)).reverse().toString(), 1);
            this.mOutputBinaryData[7] = onGetByteFromString(new StringBuilder(newStrVal.substring(12, 14)).reverse().toString(), 1);
            this.mOutputBinaryData[8] = onGetByteFromString(new StringBuilder(newStrVal.substring(14)).reverse().toString(), 1);
            log("mOutputBinaryData[0]: " + this.mOutputBinaryData[0]);
            log("mOutputBinaryData[1]: " + this.mOutputBinaryData[1]);
            log("mOutputBinaryData[2]: " + this.mOutputBinaryData[2]);
            log("mOutputBinaryData[3]: " + this.mOutputBinaryData[3]);
            log("mOutputBinaryData[4]: " + this.mOutputBinaryData[4]);
            log("mOutputBinaryData[5]: " + this.mOutputBinaryData[5]);
            log("mOutputBinaryData[6]: " + this.mOutputBinaryData[6]);
            log("mOutputBinaryData[7]: " + this.mOutputBinaryData[7]);
            log("mOutputBinaryData[8]: " + this.mOutputBinaryData[8]);
            return true;
        }
    }

    /**
     * Joins one rendered value per byte with single spaces and draws the result in the input view.
     * Each byte is rendered in the base set by mHexOrDec. An empty hexData draws an empty string
     * and still returns true.
     */
    private boolean onDrawInputBytebufferDataToStringView(int formatType, byte[] hexData, int[] hexDataType) {
        log("onDrawInputBytebufferDataToStringView, hexData = " + hexData + ", hexDataType = " + hexDataType);
        if (hexData == null || hexDataType == null) {
            log("hexData is null");
            onUpdateOptStatusView("IMEI Data is empty");
            return false;
        }
        log("mInputBinaryData.length: " + hexData.length);
        log("mInputBytebufferDataType.length: " + hexDataType.length);
        String bufferString = "";
        for (int i = 0; i < hexData.length; i++) {
            // Bytes with no matching type tag are rendered with type 1.
            if (i < hexDataType.length) {
                bufferString = bufferString + new StringBuilder(onGetStringByDateType(hexData[i], hexDataType[i], true, mHexOrDec, true)).toString();
                bufferString = bufferString + " ";
            } else {
                bufferString = bufferString + new StringBuilder(onGetStringByDateType(hexData[i], 1, true, mHexOrDec, true)).toString();
                bufferString = bufferString + " ";
            }
        }
        // Drops the trailing space left after the last byte.
        bufferString = bufferString.trim();
        log("bufferString = " + bufferString);
        onDrawInputFormatBaseTypeView(formatType, bufferString);
        return true;
    }

    /**
     * Output twin of onDrawInputBytebufferDataToStringView.
     */
    private boolean onDrawOutputBytebufferDataToStringView(int formatType, byte[] hexData, int[] hexDataType) {
        log("onDrawOutputBytebufferDataToStringView, hexData = " + hexData + ", hexDataType = " + hexDataType);
        if (hexData == null || hexDataType == null) {
            log("hexData is null");
            onUpdateOptStatusView("IMEI Data is empty");
            return false;
        }
        log("mOutputBinaryData.length: " + hexData.length);
        log("mOutputBytebufferDataType.length: " + hexDataType.length);
        String bufferString = "";
        for (int i = 0; i < hexData.length; i++) {
            if (i < hexDataType.length) {
                bufferString = bufferString + new StringBuilder(onGetStringByDateType(hexData[i], hexDataType[i], true, mHexOrDec, true)).toString();
                bufferString = bufferString + " ";
            } else {
                bufferString = bufferString + new StringBuilder(onGetStringByDateType(hexData[i], 1, true, mHexOrDec, true)).toString();
                bufferString = bufferString + " ";
            }
        }
        bufferString = bufferString.trim();
        log("bufferString = " + bufferString);
        onDrawOutputFormatBaseTypeView(formatType, bufferString);
        return true;
    }

    /**
     * Reverses the IMEI packing. Bytes 1 to 8 are each rendered with flag 1 and their two
     * characters swapped back, then the leading filler character is dropped. Byte 0, the length
     * byte, is not read.
     */
    private boolean onDrawInputImeiHexDataToBcdStringView(int formatType, byte[] hexData) {
        log("onDrawInputImeiHexDataToBcdStringView, hexData = " + hexData);
        if (hexData == null) {
            log("hexData is null");
            onUpdateOptStatusView("IMEI Data is empty");
            return false;
        }
        log("mInputBinaryData.length: " + hexData.length);
        // Needs at least 9 bytes. Any bytes past index 8 are ignored, and mInputBinaryDataLen is
        // forced to 9 either way.
        if (9 <= hexData.length) {
            this.mInputBinaryDataLen = 9;
            log("hexData[0]: " + hexData[0]);
            log("hexData[1]: " + hexData[1]);
            log("hexData[2]: " + hexData[2]);
            log("hexData[3]: " + hexData[3]);
            log("hexData[4]: " + hexData[4]);
            log("hexData[5]: " + hexData[5]);
            log("hexData[6]: " + hexData[6]);
            log("hexData[7]: " + hexData[7]);
            log("hexData[8]: " + hexData[8]);
            // The digits only line up if every byte renders as exactly two characters. A shorter
            // rendering shifts all the digits after it.
            String bcdString = ("" + new StringBuilder(onGetStringByDateType(hexData[1], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[2], 1, true, 1, true)).reverse().toString();
            bcdString = (((((bcdString + new StringBuilder(onGetStringByDateType(hexData[3], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[4], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[5], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[6], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[7], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[8], 1, true, 1, true)).reverse().toString();
            // After the swap the first pair reads "A1", so removing character 0 leaves the 15
            // digits.
            String newBcdString = bcdString.substring(1);
            log("bcdString = " + bcdString + ", newBcdString = " + newBcdString);
            onDrawInputFormatBaseTypeView(formatType, newBcdString);
            return true;
        }
        log("DATA_IMEI_HEX_SIZE == mInputBinaryData.length");
        onUpdateOptStatusView("IMEI HEX value must be a 9 digit hex number");
        return false;
    }

    /**
     * Output twin of onDrawInputImeiHexDataToBcdStringView. Here it is mOutputBinaryDataLen that
     * is forced to 9.
     */
    private boolean onDrawOutputImeiHexDataToBcdStringView(int formatType, byte[] hexData) {
        log("onDrawOutputImeiHexDataToBcdStringView, hexData = " + hexData);
        if (hexData == null) {
            log("hexData is null");
            onUpdateOptStatusView("IMEI Data is empty");
            return false;
        }
        log("mOutputBinaryData.length: " + hexData.length);
        if (9 <= hexData.length) {
            this.mOutputBinaryDataLen = 9;
            log("hexData[0]: " + hexData[0]);
            log("hexData[1]: " + hexData[1]);
            log("hexData[2]: " + hexData[2]);
            log("hexData[3]: " + hexData[3]);
            log("hexData[4]: " + hexData[4]);
            log("hexData[5]: " + hexData[5]);
            log("hexData[6]: " + hexData[6]);
            log("hexData[7]: " + hexData[7]);
            log("hexData[8]: " + hexData[8]);
            String bcdString = ("" + new StringBuilder(onGetStringByDateType(hexData[1], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[2], 1, true, 1, true)).reverse().toString();
            bcdString = (((((bcdString + new StringBuilder(onGetStringByDateType(hexData[3], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[4], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[5], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[6], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[7], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[8], 1, true, 1, true)).reverse().toString();
            String newBcdString = bcdString.substring(1);
            log("bcdString = " + bcdString + ", newBcdString = " + newBcdString);
            onDrawOutputFormatBaseTypeView(formatType, newBcdString);
            return true;
        }
        log("DATA_IMEI_HEX_SIZE == mOutputBinaryData.length");
        onUpdateOptStatusView("IMEI HEX value must be a 9 digit hex number");
        return false;
    }

    /**
     * Does nothing until the main view is initialised. After that it clears the input format view
     * before drawing the notice text.
     */
    private void onInitInputNoSupportFormatView() {
        tmpLog("onInitInputNoSupportFormatView");
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return;
        }
        onClearInputDiagCommandFormatView();
        onDrawInputFormatTextView(0, "Not Support the data formatting display of this item.");
    }

    /**
     * Output twin of onInitInputNoSupportFormatView.
     */
    private void onInitOutputNoSupportFormatView() {
        tmpLog("onInitOutputNoSupportFormatView");
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return;
        }
        onClearOutputDiagCommandFormatView();
        onDrawOutputFormatTextView(0, "Not Support the data formatting display of this item.");
    }

    /**
     * Builds the input rows for the current item from its format string array. Values come from
     * mInputBinaryData read little-endian, or from each field's default when show_mask bit 1 is
     * set. Returns false after posting a status message on any format or length error. Earlier
     * rows and state changes stay as they are.
     */
    private boolean onInitInputFormatView(int show_mask) {
        log("onInitInputFormatView, mHexOrDec = " + mHexOrDec
                + ", mDelimiter = " + mDelimiter + ", mInputBinaryDataLen = "
                + mInputBinaryDataLen
                + ", show_mask = "
                + show_mask
                + ", mDefaultFlag = " + mDefaultFlag
                + ", mStrCurViewItem = " + mStrCurViewItem
                + ", mCntViewState = " + mCntViewState);
        ByteBuffer buffer = null;
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        }
        /* if show mask bit 1 is set, use default format to show view */
        if ((show_mask & (1 << 1)) != 0) {// NOTE: init view with default value
            mDefaultFlag = true;
        } else {// NOTE: init view without default value
            mDefaultFlag = false;
        }
        // The old rows are cleared before any later check can fail. A failed call therefore leaves
        // the view empty.
        onClearInputDiagCommandFormatView();
        // Starts equal to mDefaultFlag but may turn true later in the tail, while mDefaultFlag
        // keeps its value.
        boolean isUseDefVal = false;
        // Default mode drops the current binary data and sets its length to 0. From here on, only
        // the skipped length checks let parsing proceed.
        if ((show_mask & (1 << 1)) != 0) {
            isUseDefVal = true;
            buffer = null;
            mInputBinaryDataLen = 0;
            mInputBinaryData = null;
            onInputBinaryDataViewUpdateIgnoreAdd("");
        } else {
            /* init view from the current input binary data */
            if (mInputBinaryData == null) {
                log("mInputBinaryData is null");
                onUpdateOptStatusView(true, "Data of diag command is emtpy.");
                return false;
            } else {
                buffer = ByteBuffer.wrap(mInputBinaryData);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
            }
        }
        boolean isLoopEndViewNeed = false;
        /* if show mask bit 2 is set, switch to default values once the remaining data
         * is exactly one loop-end element */
        if ((show_mask & (1 << 2)) != 0) {
            isLoopEndViewNeed = true;
        }
        // This check comes after the reset above, so in default mode the binary data is already
        // cleared when it fails.
        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        }
        // With mCntViewState false only the item description is drawn. The flag and data reset
        // above still take effect.
        if (!mCntViewState) {
            log("mCntViewState is false");
            onDrawItemDescView(
                (String) mMapDiagCommandDesc.get(mStrCurViewItem));
            return true;
        }
        String[] valStrArray = onGetInputFormatStrArray();
        if (valStrArray == null) {
            log("valStrArray is null");
            onInitInputNoSupportFormatView();
            return false;
        }
        int dataTypeSize = 0;
        int countTypeMin = -1;
        int countTypeMax = -1;
        // Get count element type value
        int countTypeValNum = 0;
        int countTypeValCnt = 0; // value's number
        int countTypeEleNum = 0;
        int countTypeEleCnt = 0; // element number
        int curByteSizeOld = 0; // before parsing component byte size
        int curByteSize = 0; // after parsing component byte size
        int i = 0;
        int idx = 0;

        String strDefaultValue = null;
        // Loop-end state lives in fields, so it must be reset on every call. The single-loop-end
        // check below relies on these -1 values.
        mInputLoopEndTypeMin = -1;
        mInputLoopEndTypeMax = -1;
        mInputLoopEndIdxStart = -1;
        mLoopEndCurNum = 0;
        // The loop keeps running past the last field while a count group still has passes left,
        // because i is moved back at the top of the next iteration.
        for (i = 0; i < valStrArray.length || countTypeValCnt > 0; i++) {
            log("start format view, i =" + i + ", idx = " + idx
                    + ", countTypeMin = " + countTypeMin
                    + ", countTypeMax = " + countTypeMax
                    + ", countTypeValNum = " + countTypeValNum
                    + ", countTypeEleNum = " + countTypeEleNum + ", countTypeValCnt = "
                    + countTypeValCnt + ", countTypeEleCnt = "
                    + countTypeEleCnt + ", dataTypeSize = " + dataTypeSize
                    + ", curByteSizeOld = " + curByteSizeOld
                    + ", dataTypeSize = " + dataTypeSize
                    + ", mInputLoopEndTypeMin = " + mInputLoopEndTypeMin
                    + ", mInputLoopEndTypeMax = " + mInputLoopEndTypeMax
                    + ", mInputLoopEndIdxStart = " + mInputLoopEndIdxStart
                    + ", useDefaultVal = " + isUseDefVal);
            // Repetition bookkeeping for a count group. After a count field with E elements and
            // value V, the E fields after it are walked once, then i is pulled back by E for the
            // next pass, V passes in all. Example: E=2, V=3 walks fields c+1,c+2 three times, then
            // resumes at c+3.
            if (countTypeValCnt > 0) {
                log("check count, to view, countTypeMin = " + countTypeMin
                        + ", countTypeMax = " + countTypeMax
                        + ", countTypeValNum = " + countTypeValNum
                        + ", countTypeEleNum = " + countTypeEleNum + ", countTypeValCnt = "
                        + countTypeValCnt + ", countTypeEleCnt = "
                        + countTypeEleCnt + ", dataTypeSize = "
                        + dataTypeSize);
                // go one step back to parse one more element
                if (countTypeEleCnt > 0) {
                    countTypeEleCnt--;
                } else {
                    i -= countTypeEleNum;
                    countTypeEleCnt = countTypeEleNum - 1;
                    countTypeValCnt--;
                }
                if (countTypeValCnt <= 0) { // last value, so go out
                    i += countTypeEleNum;
                    countTypeValNum = 0;
                    countTypeEleCnt = 0;
                    countTypeEleNum = 0;
                }
            } else {
                log("skip count i, to view, countTypeMin = " + countTypeMin
                        + ", countTypeMax = " + countTypeMax
                        + ", countTypeValNum = " + countTypeValNum
                        + ", countTypeEleNum = " + countTypeEleNum + ", countTypeValCnt = "
                        + countTypeValCnt + ", countTypeEleCnt = "
                        + countTypeEleCnt + ", dataTypeSize = "
                        + dataTypeSize);
                // With no pass left, the element fields are jumped over here. A count value of 0
                // therefore skips its E element fields entirely and draws none of them.
                i += countTypeEleNum;
                countTypeValNum = 0;
                countTypeEleCnt = 0;
                countTypeEleNum = 0;
            }
            if (i >= valStrArray.length) {
                log("i >= valStrArray.length, end to view");
                break; // to end
            }
            String strField = valStrArray[i];
            log("filed[" + i + "]: " + strField);
            if (strField == null) {
                onUpdateOptStatusView("The filed of data format is null.");
                return false;
            }
            strDefaultValue = onGetInputItemMemberDefaultValue(strField);
            log("strDefaultValue[" + i + "]: " + strDefaultValue);
            // With show_mask bit 2, once the bytes left equal exactly one tail element, parsing
            // switches to default values. Example: 20 data bytes, 12 consumed, tail element of 8
            // bytes gives defaults from here on. mDefaultFlag is not changed by this switch.
            if (mInputLoopEndIdxStart >= 1 && isLoopEndViewNeed) {
                int loopEndEleLen = onGetInputLoopEndElementDataLen();
                if (loopEndEleLen > 0) {
                    int lenDiff = mInputBinaryDataLen - curByteSize;
                    log("diff = " + lenDiff + ", mInputBinaryDataLen = "
                            + mInputBinaryDataLen
                            + ", curByteSize = "
                            + curByteSize
                            + ", loopEndDataLen = "
                            + loopEndEleLen);
                    if (loopEndEleLen == lenDiff) {
                        log("set default value for loop end view");
                        isUseDefVal = true;
                    }
                } else {
                    onUpdateOptStatusView(
                            "The loop-end-type data format config error.");
                    return false;
                }
            }
            int dataType = onGetDataType(strField);
            mInputDataType = dataType;
            if (0 == dataType) { // invalid
                onUpdateOptStatusView(
                        "Data type of data-format is invalid.");
                // Type 0 means the field could not be classified; the view is abandoned.
                return false;
            } else if (14 == dataType) { // loop end
                int minVal = onGetLoopEndTypeRangeMin(strField);
                int maxVal = onGetLoopEndTypeRangeMax(strField);
                log("format loop end, to view, mInputLoopEndTypeMin = "
                        + mInputLoopEndTypeMin + ", mInputLoopEndTypeMax = "
                        + mInputLoopEndTypeMax + ", mInputLoopEndIdxStart = "
                        + mInputLoopEndIdxStart + ", minVal = " + minVal
                        + ", maxVal = " + maxVal
                        + ", useDefaultVal = " + isUseDefVal
                        + ", curByteSize = " + curByteSize
                        + ", mInputBinaryDataLen = " + mInputBinaryDataLen);
                if (minVal < 0) {
                    log("minVal < 0");
                    onUpdateOptStatusView(
                            "The loop-end-type data format config error.");
                    return false;
                }
                if (maxVal < minVal) {
                    log("maxVal < minVal");
                    onUpdateOptStatusView(
                            "The loop-end-type data format config error.");
                    return false;
                }
                // A second loop-end field, or leftover state, is a format error.
                if (-1 != mInputLoopEndTypeMin
                        || -1 != mInputLoopEndTypeMax
                        || -1 != mInputLoopEndIdxStart) {
                    log("loop end param invalid");
                    onUpdateOptStatusView(
                            "The loop-end-type data format config error.");
                    return false;
                }
                // Fields after the loop-end field form a tail that repeats until the data is used
                // up. Only one loop-end field is allowed per format, enforced by the -1 check
                // above.
                mInputLoopEndTypeMin = minVal;
                mInputLoopEndTypeMax = maxVal;
                mInputLoopEndIdxStart = i + 1;
                // In default mode, or when no data is left, the tail is not drawn here.
                // onDrawInputFormatLoopEndView draws it after the loop.
                if (true == isUseDefVal || curByteSize >= mInputBinaryDataLen) {
                    log("end, to draw loop end view, mInputLoopEndIdxStart = " + mInputLoopEndIdxStart);
                    break;
                }
                continue;
            } else if (13 == dataType) { // count type
                dataTypeSize = onGetCountDataTypeSize(strField);
                int curByteSizeCur = curByteSize;
                curByteSize += dataTypeSize;
                // The count value is read at curByteSizeCur, the offset before its size was added.
                // Default mode skips the length check because it reads no data.
                if (false == isUseDefVal && curByteSize > mInputBinaryDataLen) {
                    log("to count view");
                    onUpdateOptStatusView(
                            "Data length is not enough to parse.");
                    return false;
                }
                countTypeMin = onGetCountTypeRangeMin(strField);
                countTypeMax = onGetCountTypeRangeMax(strField);
                int countTypeEleCntOld = countTypeEleCnt;
                countTypeEleCnt = onGetCountTypeEleCount(strField);
                log("format count, to view, countTypeMin = " + countTypeMin
                        + ", countTypeMax = " + countTypeMax
                        + ", countTypeValNum = " + countTypeValNum
                        + ", countTypeEleNum = " + countTypeEleCnt + ", countTypeValCnt = "
                        + countTypeValCnt + ", countTypeEleCnt = "
                        + countTypeEleCntOld + ", dataTypeSize = "
                        + dataTypeSize);
                if (countTypeMin < 0) {
                    onUpdateOptStatusView(
                            "The count-type data min is invalid.");
                    return false;
                }
                if (countTypeMax < countTypeMin) {
                    onUpdateOptStatusView(
                            "The count-type data max is invalid.");
                    return false;
                }
                if (countTypeEleCnt <= 0) {
                    onUpdateOptStatusView(
                            "The count-type data element is invalid.");
                    return false;
                }
                String strDataDesc = onGetDataDesc(strField);
                if (strDataDesc == null) {
                    strDataDesc = "unknown";
                }
                String strDataTypeName = onGetDataTypeName(strField);
                if (strDataTypeName == null) {
                    strDataTypeName = "unknown";
                }
                log("to view, count dataTypeName = " + strDataTypeName
                        + ", dataDesc = " + strDataDesc);
                onDrawInputFormatTextView(idx,
                        "(" + strDataTypeName 
                        + ",[" + countTypeMin + "~" + countTypeMax + "]," + countTypeEleCnt 
                        + ")" + strDataDesc + ":");
                // format count value
                if (1 == dataTypeSize) {
                    int defValueCount = 0;
                    // A default value that is not a number leaves the count at 0, which skips the
                    // group's element fields.
                    if (true == isUseDefVal && true == onIsNumber(strDefaultValue)) {
                        defValueCount = onGetByteFromString(strDefaultValue, 0);
                    }
                    int value = 0;
                    if (isUseDefVal) {
                        value = defValueCount;
                    } else {
                        value = buffer.get(curByteSizeCur);
                    }
                    countTypeValNum = value;
                    log("to view, count UINT8 value = " + countTypeValNum);
                    // The count is drawn from its byte form; countTypeValNum keeps the value used
                    // for the repetition and range tests.
                    onDrawInputFormatCountView(idx, onGetStringByDateType((byte) value, 1));
                } else if (2 == dataTypeSize) {
                    short defValueCount = 0;
                    if (true == isUseDefVal && true == onIsNumber(strDefaultValue)) {
                        defValueCount = onGetShortFromString(strDefaultValue, 0);
                    }
                    short value = 0;
                    if (isUseDefVal) {
                        value = defValueCount;
                    } else {
                        value = buffer.getShort(curByteSizeCur);
                    }
                    countTypeValNum = value;
                    log("to view, count UINT16 value = " + countTypeValNum);
                    onDrawInputFormatCountView(idx, onGetStringByDateType((short) value, 1));
                } else if (4 == dataTypeSize) {
                    int defValueCount = 0;
                    if (true == isUseDefVal && true == onIsNumber(strDefaultValue)) {
                        defValueCount = onGetIntFromString(strDefaultValue, 0);
                    }
                    int value = 0;
                    if (isUseDefVal) {
                        value = defValueCount;
                    } else {
                        value = buffer.getInt(curByteSizeCur);
                    }
                    countTypeValNum = value;
                    log("to view, count UINT32 value = " + countTypeValNum);
                    onDrawInputFormatCountView(idx, onGetStringByDateType(value, 1));
                } else {
                    onUpdateOptStatusView(
                            "Data size of data-format is invalid.");
                    return false;
                }
                // The range test runs after the count view is drawn, so a failing value still
                // leaves its row on screen.
                if (countTypeValNum < countTypeMin
                        || countTypeValNum > countTypeMax) {
                    onUpdateOptStatusView(
                            "The count-type data value is invalid.");
                    return false;
                }
                // A count field met while another count group is still open is rejected, so count
                // groups cannot nest.
                if (countTypeEleCntOld != 0 || countTypeValCnt != 0) {
                    onUpdateOptStatusView(
                            "The count-type data element config error.");
                    return false;
                }
                countTypeEleNum = countTypeEleCnt;
                // From here the next countTypeEleNum fields repeat countTypeValNum times.
                // curByteSizeOld records where the count value itself starts.
                countTypeValCnt = countTypeValNum;
                curByteSizeOld = curByteSizeCur;
                // The count field takes one row of its own. The loop-end field takes none.
                idx++;
                continue;
            } else if (15 == dataType) { // IMEI
                log("to view, DATA_TYPE_IMEI_DEC, useDefaultVal: "
                        + isUseDefVal + ", useDefaultVal: " + isUseDefVal);
                if (isUseDefVal) {
                    log("will use default imei to draw view");
                    onDrawInputFormatBaseTypeView(idx, strDefaultValue);
                    onGetBinaryDataFromInputFormatView();
                    // IMEI returns at once, so no field after it is drawn. In default mode the
                    // length is fixed at 9 bytes after the binary data is rebuilt.
                    mInputBinaryDataLen = 9;
                    return true;
                }
                // The IMEI drawer gets the whole mInputBinaryData, and its result becomes this
                // method's result.
                return onDrawInputImeiHexDataToBcdStringView(idx, mInputBinaryData);
            } else if (16 == dataType) { // byte buffer
                log("to view, DATA_TYPE_BYTEBUFFER, useDefaultVal: "
                        + isUseDefVal + ", useDefaultVal: " + isUseDefVal);
                if (isUseDefVal) {
                    log("will use default bytebuffer to draw view");
                    // Before the default byte-buffer text is drawn and read back, mHexOrDec is
                    // moved from 1 to 0 and the spinner is set to match.
                    if (mHexOrDec == 1) {
                        mHexOrDec = 0;
                        mHexOrDecSpn.setSelection(0, true);
                    }
                    onDrawInputFormatBaseTypeView(idx, strDefaultValue);
                    onGetBinaryDataFromInputFormatView();
                    return true;
                }
                return onDrawInputBytebufferDataToStringView(idx, mInputBinaryData, mInputBytebufferDataType);
            } else if (1 == dataType) { // item description, remaining bytes are reserved
                onDrawInputFormatTextView(idx, strField + ":");
                log("format end, reserve bytes, will not show");
                break;
            } else {
                dataTypeSize = onGetInputDataTypeSize(strField);
                // Element sizes must lie in 1..65546 bytes; anything else fails the whole view.
                if (dataTypeSize <= 0 || dataTypeSize > 65546) { /* invalid data len string */
                    onUpdateOptStatusView(
                            "Data size of data-format is invalid.");
                    return false;
                }
                // Each format field can describe an array of dataArraySize elements. Every element
                // gets its own row and its own dataTypeSize bytes.
                int dataArraySize = onGetDataArraySize(strField);
                if (dataArraySize <= 0) {
                    onUpdateOptStatusView(
                            "The size of data array is not valid.");
                    return false;
                }
                // curByteSizeOld keeps the byte size before the element just drawn
                for (int k = 0; k < dataArraySize; k++, idx++, curByteSizeOld = curByteSize - dataTypeSize) {
                    log("draw format view, i =" + i
                            + ", k = " + k
                            + ", idx = " + idx
                            + ", curByteSizeOld = "
                            + curByteSizeOld
                            + ", dataTypeSize = "
                            + dataTypeSize
                            + ", curByteSize = "
                            + curByteSize
                            + ", mInputBinaryDataLen = "
                            + mInputBinaryDataLen);
                    int curByteSizeCur = curByteSize;
                    curByteSize += dataTypeSize;
                    // Every read below uses offset curByteSizeCur with dataTypeSize bytes. This
                    // check keeps those reads inside mInputBinaryDataLen when parsing real data.
                    // In default mode no data is read and the check is skipped.
                    if (false == isUseDefVal && curByteSize > mInputBinaryDataLen) {
                        log("to data view");
                        onUpdateOptStatusView(
                                "Data length is not enough to parse.");
                        return false;
                    }
                    String strFieldIdx;
                    if (countTypeValNum > 0) {
                        // Pass number inside the count group: countTypeValCnt drops by one per
                        // pass. Example: with V=3, passes read 3, 2, 1, giving labels [0], [1],
                        // [2].
                        int countTypeIdx = countTypeValNum - countTypeValCnt;
                        if (dataArraySize > 1) {
                            strFieldIdx = strField + "["
                                    + countTypeIdx + "][" + k + "]:";
                        } else {
                            strFieldIdx = strField + "["
                                    + countTypeIdx + "]:";
                        }
                    } else if (mInputLoopEndIdxStart >= 1) {
                        // The tail's first field bumps the repetition counter, so the first pass
                        // through the tail is labelled [0].
                        if (i == mInputLoopEndIdxStart) {
                            mLoopEndCurNum += 1;
                            log("current loop end count = " + mLoopEndCurNum);
                        }
                        int loopEndIdx = 0;
                        if (mLoopEndCurNum > 0) {
                            loopEndIdx = mLoopEndCurNum - 1;
                        }
                        if (dataArraySize > 1) {
                            strFieldIdx = strField + "[" + loopEndIdx 
                                    + "][" + k + "]:";
                        } else {
                            strFieldIdx = strField + "[" + loopEndIdx + "]:";
                        }
                    } else {
                        if (dataArraySize > 1) {
                            strFieldIdx = strField + "[" + k + "]:";
                        } else {
                            strFieldIdx = strField + ":";
                        }
                    }
                    onDrawInputFormatTextView(idx, strFieldIdx);
                    if (10 == dataType || 11 == dataType) { // strings
                        String strDefaultValueTmp = null;
                        byte byteTemp[] = new byte[dataTypeSize];
                        int tempLen = 0;
                        // A default string longer than the field is cut to dataTypeSize bytes. The
                        // loop below fills the rest with zeros in default mode, or from
                        // mInputBinaryData otherwise.
                        if (isUseDefVal && strDefaultValue != null) {
                            strDefaultValueTmp = strDefaultValue;
                            byte[] tempBytes = strDefaultValueTmp.getBytes();
                            for (int j = 0; j < dataTypeSize && j < tempBytes.length; j++) {
                                byteTemp[j] = tempBytes[j];
                                tempLen++;
                            }
                        }
                        for (int m=tempLen; m<dataTypeSize; m++) {
                            byteTemp[m] = isUseDefVal ? 0
                                        : mInputBinaryData[curByteSizeCur + m];
                        }
                        ByteBuffer byteBuffer = ByteBuffer.wrap(byteTemp);
                        byteBuffer
                                .order(ByteOrder.nativeOrder());
                        String val = ModemUtils
                                .trimZero(ModemUtils
                                        .byteBufferToString(byteBuffer));
                        log("to view, string len = " + val.length()
                                + ", val = " + val);
                        onDrawInputFormatBaseTypeView(idx, val);
                        if (11 == dataType) { // string without length limit
                            curByteSizeOld = curByteSizeCur;
                            curByteSizeCur = val.length();
                            mInputBinaryData = val.getBytes();
                            curByteSize = curByteSizeCur;
                            log("to view, only show string for no limit len: "
                                    + val.length());
                            break;
                        }
                        continue;
                    }
                    else if (17 == dataType) {
                        if (isUseDefVal && strDefaultValue != null) {
                            log("to view, strDefaultValue = " + strDefaultValue);
                            onDrawInputFormatBaseTypeView(idx, strDefaultValue);
                        } else {
                            // Raw field: the bytes are copied one by one from the little-endian
                            // buffer and handed on unchanged.
                            byte[] rawBytes = new byte[dataTypeSize];
                            for (int j = 0; j < dataTypeSize; j++) {
                                rawBytes[j] = buffer.get(curByteSizeCur + j);
                            }
                            onDrawInputFormatBaseTypeView(idx, onGetStringFromBytes(rawBytes, dataTypeSize));
                        }
                    }
                    else if (12 == dataType) { // bool
                        byte defValueBool = 0;
                        if (true == isUseDefVal && true == onIsNumber(strDefaultValue)) {
                            defValueBool = onGetByteFromString(strDefaultValue, 0);
                        }
                        byte valBool = 0;
                        if (isUseDefVal) {
                            valBool = defValueBool;
                        } else {
                            valBool = buffer.get(curByteSizeCur);
                        }
                        log("to view, bool value = " + valBool);
                        boolean rs = false;
                        // Only 0 and 1 are accepted; any other byte fails the whole view.
                        if (valBool == 0) {
                            rs = false;
                        } else if (1 == valBool) {
                            rs = true;
                        } else {
                            onUpdateOptStatusView(
                                    "The boolean value is out of range, should be: 0 or 1.");
                            return false;
                        }
                        onDrawInputFormatBoolView(idx, rs);
                        continue;
                    } 
                    else if (6 == dataType) { // UINT8
                        byte defValueByte = 0;
                        if (true == isUseDefVal && true == onIsNumber(strDefaultValue)) {
                            defValueByte = onGetByteFromString(strDefaultValue, 0);
                        }
                        byte valByte = 0;
                        if (isUseDefVal) {
                            valByte = defValueByte;
                        } else {
                            valByte = buffer.get(curByteSizeCur);
                        }
                        log("to view, UINT8 value = " + valByte);
                        // UINT fields pass 1 and INT fields pass 0 as the second argument. The
                        // value read is the same signed Java primitive of that width in both
                        // cases.
                        onDrawInputFormatDataView(idx, onGetStringByDateType(valByte, 1),
                            strField, dataType, show_mask);
                    } else if (7 == dataType) { // UINT16
                        short defValueShort = 0;
                        if (true == isUseDefVal && true == onIsNumber(strDefaultValue)) {
                            defValueShort = onGetShortFromString(strDefaultValue, 0);
                        }
                        short valShort = 0;
                        if (isUseDefVal) {
                            valShort = defValueShort;
                        } else {
                            valShort = buffer.getShort(curByteSizeCur);
                        }
                        log("to view, UINT16 value = " + valShort);
                        onDrawInputFormatDataView(idx, onGetStringByDateType(valShort, 1), 
                            strField, dataType, show_mask);
                    } else if (8 == dataType) { // UINT32
                        int defValue = 0;
                        if (true == isUseDefVal && true == onIsNumber(strDefaultValue)) {
                            defValue = onGetIntFromString(strDefaultValue, 0);
                        }
                        int val = 0;
                        if (isUseDefVal) {
                            val = defValue;
                        } else {
                            val = buffer.getInt(curByteSizeCur);
                        }
                        log("to view, UINT32 value = " + val + ", useDefaultVal = "
                                + isUseDefVal + ", defValue = " + defValue);
                        onDrawInputFormatDataView(idx, onGetStringByDateType(val, 1), 
                            strField, dataType, show_mask);
                    } else if (9 == dataType) { // UINT64
                        long defValueLong = 0;
                        if (true == isUseDefVal && true == onIsNumber(strDefaultValue)) {
                            defValueLong = onGetLongFromString(strDefaultValue, 0);
                        }
                        long valLong = 0;
                        if (isUseDefVal) {
                            valLong = defValueLong;
                        } else {
                            valLong = buffer.getLong(curByteSizeCur);
                        }
                        log("to view, UINT64 value = " + valLong);
                        onDrawInputFormatDataView(idx, onGetStringByDateType(valLong, 1), 
                            strField, dataType, show_mask);
                    } else if (2 == dataType) { // INT8
                        byte defValueByte = 0;
                        if (true == isUseDefVal && true == onIsNumber(strDefaultValue)) {
                            defValueByte = onGetByteFromString(strDefaultValue, 0);
                        }
                        byte valByte = 0;
                        if (isUseDefVal) {
                            valByte = defValueByte;
                        } else {
                            valByte = buffer.get(curByteSizeCur);
                        }
                        log("to view, INT8 value = " + valByte);
                        onDrawInputFormatDataView(idx, onGetStringByDateType(valByte, 0), 
                            strField, dataType, show_mask);
                    } else if (3 == dataType) { // INT16
                        short defValueShort = 0;
                        if (true == isUseDefVal && true == onIsNumber(strDefaultValue)) {
                            defValueShort = onGetShortFromString(strDefaultValue, 0);
                        }
                        short valShort = 0;
                        if (isUseDefVal) {
                            valShort = defValueShort;
                        } else {
                            valShort = buffer.getShort(curByteSizeCur);
                        }
                        log("to view, INT16 value = " + valShort);
                        onDrawInputFormatDataView(idx, onGetStringByDateType(valShort, 0), 
                            strField, dataType, show_mask);
                    } else if (4 == dataType) { // INT32
                        int defValue = 0;
                        if (true == isUseDefVal && true == onIsNumber(strDefaultValue)) {
                            defValue = onGetIntFromString(strDefaultValue, 0);
                        }
                        int val = 0;
                        if (isUseDefVal) {
                            val = defValue;
                        } else {
                            val = buffer.getInt(curByteSizeCur);
                        }
                        log("to view, INT32 value = " + val);
                        onDrawInputFormatDataView(idx, onGetStringByDateType(val, 0), 
                            strField, dataType, show_mask);
                    } else if (5 == dataType) { // INT64
                        long defValueLong = 0;
                        if (true == isUseDefVal && true == onIsNumber(strDefaultValue)) {
                            defValueLong = onGetLongFromString(strDefaultValue, 0);
                        }
                        long valLong = 0;
                        if (isUseDefVal) {
                            valLong = defValueLong;
                        } else {
                            valLong = buffer.getLong(curByteSizeCur);
                        }
                        log("to view, INT64 value = " + valLong);
                        onDrawInputFormatDataView(idx, onGetStringByDateType(valLong, 0), 
                            strField, dataType, show_mask);
                    } else {
                        log("error, to view, not support this data type: "
                                + dataType);
                        onUpdateOptStatusView(
                                "Failed to parse the data format of this item.");
                        return false;
                    }
                }
                // Loop-end tail: after the last format field, if bytes remain, i is set one before
                // the tail start so that i++ re-enters the tail. Only a base-type last field
                // triggers this.
                if (mInputLoopEndIdxStart >= 1
                        && curByteSize < mInputBinaryDataLen
                        && i == valStrArray.length - 1) {
                    i = mInputLoopEndIdxStart - 1;
                    log("continue to loop end view, set i to " + i);
                }
            }

        }
        if (mInputLoopEndIdxStart >= 1) {
            boolean loopEndInitOk = onDrawInputFormatLoopEndView();
            if (!loopEndInitOk) {
                onUpdateOptStatusView(
                        "The loop-end-type view init fail.");
                return false;
            }
        }
        // A count group still open when the fields run out means the format declared more elements
        // or passes than it has fields.
        if (0 != countTypeEleCnt || 0 != countTypeValCnt) {
            onUpdateOptStatusView(
                    "The count-type data element config error.");
            log("error, to view, format end, count not finish, countTypeEleCnt = "
                    + countTypeEleCnt
                    + ", countTypeValCnt = " + countTypeValCnt);
            return false;
        }
        // Bytes actually consumed become the data length. In default mode the binary data is
        // rebuilt from the drawn views only after this length is set.
        mInputBinaryDataLen = curByteSize;
        if (true == isUseDefVal) {
            onGetBinaryDataFromInputFormatView();
        }
        return true;
    }

    /**
     * Bit 0x02 of show_mask selects default values instead of parsing mOutputBinaryData. Bit 0x04
     * lets the final loop-end record switch to defaults. The method returns false after reporting
     * any format or length error. On success in default mode, the binary data is rebuilt from the
     * drawn view.
     */
    private boolean onInitOutputFormatView(int show_mask) {
        log("onInitOutputFormatView, mHexOrDec = "+mHexOrDec+", mDelimiter = "+mDelimiter+", mOutputBinaryDataLen = "+mOutputBinaryDataLen+", show_mask = "+show_mask+", mDefaultFlag = "+mDefaultFlag+", mStrCurViewItem = "+mStrCurViewItem+", mCntViewState = "+mCntViewState);
        boolean useDefaultVal = false;
        int curByteSize = 0;
        int oldByteSize = 0;
        ByteBuffer byteBuffer = null;
        int idx = 0;
        String fileldName = null;
        int dataType = 0;
        int dataTypeSize = 0;
        int countTypeMin = -1;
        int countTypeMax = -1;
        // A count field's value N repeats the next E fields N times. These four counters drive
        // that repetition by rewinding i.
        int countTypeValCnt = 0;    /*remaining passes over the count elements*/
        int countTypeValNum = 0;    /*current count data value*/
        int countTypeEleNum = 0;    /*count element num (field number) on the makeup*/
        int countTypeEleCnt = 0;    /*count element num (field number) need to be showed*/
        int arraySize = 0;
        int diff = 0;
        String strDefaultValue = null;

        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        }

        if (0 != (show_mask & 0x02)) {
            mDefaultFlag = true;
        } else {
            mDefaultFlag = false;
        }

        // The old fields are cleared before the item check, so a failed check leaves an empty
        // view rather than a stale one.
        onClearOutputDiagCommandFormatView();

        if (mStrCurViewItem == null) {
            log("mStrCurViewItem is null");
            return false;
        }

        // byteBuffer stays null in default mode, so every buffer read below must stay guarded by
        // !useDefaultVal.
        if (mDefaultFlag) {
            useDefaultVal = true;
            mOutputBinaryDataLen = 0;
            mOutputBinaryData = null;  /*No output, need to clear binary data*/
            onOutputBinaryDataViewUpdateIgnoreAdd("");
        } else {
            if (mOutputBinaryData == null) {
                log("mOutputBinaryData is null");
                onUpdateOptStatusView(true, "Data of diag command is emtpy.");
                return false;
            }
            byteBuffer = ByteBuffer.wrap(mOutputBinaryData);
            // Reads use absolute offsets (curByteSize), so the buffer position never moves.
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }

        boolean showLoopEnd = false;
        if (0 != (show_mask & 0x04)) {
            showLoopEnd = true;
        }

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        }

        // With the count view off, only the item description is drawn and no field is parsed.
        if (mCntViewState == false) {
            log("mCntViewState is false");
            onDrawItemDescView((String)mMapDiagCommandDesc.get(mStrCurViewItem));
            return true;
        }

        String [] valStrArray = onGetOutputFormatStrArray();
        if (valStrArray == null) {
            log("valStrArray is null");
            onInitOutputNoSupportFormatView();
            return false;
        }

        // These must be reset on every call, because the loop-end case refuses a second marker
        // unless all three are -1.
        mOutputLoopEndTypeMin = -1;
        mOutputLoopEndTypeMax = -1;
        mOutputLoopEndIdxStart = -1;
        mLoopEndCurNum = 0;

        // The loop keeps running past the array end while passes remain, so a count group placed
        // last can still be rewound.
        for (int i = 0; ((i < valStrArray.length) || (countTypeValCnt > 0)); i++) {
            log("start format view, i ="+i+", idx = "+idx+", "+
                    "countTypeMin = "+countTypeMin+", "+
                    "countTypeMax = "+countTypeMax+", "+
                    "countTypeValNum = "+countTypeValNum+", "+
                    "countTypeEleNum = "+countTypeEleNum+", "+
                    "countTypeValCnt = "+countTypeValCnt+", "+
                    "countTypeEleCnt = "+countTypeEleCnt+", "+
                    "dataTypeSize = "+dataTypeSize+", "+
                    "curByteSizeOld = "+oldByteSize+", "+
                    "dataTypeSize = "+dataTypeSize+", "+
                    "mOutputLoopEndTypeMin = "+mOutputLoopEndTypeMin+", "+
                    "mOutputLoopEndTypeMax = "+mOutputLoopEndTypeMax+", "+
                    "mOutputLoopEndIdxStart = "+mOutputLoopEndIdxStart+", "+
                    "useDefaultVal = "+useDefaultVal);
            // Example with N=2, E=2, count field at c. Fields c+1 and c+2 are drawn with
            // countTypeEleCnt going 1 then 0. At c+3, i rewinds to c+1 for the second pass. After
            // that pass, i is pushed back to c+3 and the counters are cleared.
            if (countTypeValCnt > 0) {
                log("check count, to view, countTypeMin = "+countTypeMin+", "+
                        "countTypeMax = "+countTypeMax+", "+
                        "countTypeValNum = "+countTypeValNum+", "+
                        "countTypeEleNum = "+countTypeEleNum+", "+
                        "countTypeValCnt = "+countTypeValCnt+", "+
                        "countTypeEleCnt = "+countTypeEleCnt+", "+
                        "dataTypeSize = "+dataTypeSize);
                if (countTypeEleCnt > 0) {
                    countTypeEleCnt--;
                } else {
                    i -= countTypeEleNum;
                    countTypeEleCnt = countTypeEleNum - 1;
                    countTypeValCnt--;
                }
                // After the last pass, i jumps past the group. The element now at i is then
                // handled in this same iteration.
                if (countTypeValCnt <= 0) {
                    i += countTypeEleNum;
                    countTypeEleCnt = 0;
                    countTypeEleNum = 0;
                    countTypeValNum = 0;
                }
            } else {
                log("skip count i, to view, countTypeMin = "+countTypeMin+", "+
                        "countTypeMax = "+countTypeMax+", "+
                        "countTypeValNum = "+countTypeValNum+", "+
                        "countTypeEleNum = "+countTypeEleNum+", "+
                        "countTypeValCnt = "+countTypeValCnt+", "+
                        "countTypeEleCnt = "+countTypeEleCnt+", "+
                        "dataTypeSize = "+dataTypeSize);
                // A count value of 0 lands here right after the count field, so its E elements are
                // skipped. In all other cases countTypeEleNum is 0 and nothing moves.
                i += countTypeEleNum;
                countTypeEleCnt = 0;
                countTypeEleNum = 0;
                countTypeValNum = 0;
            }

            // Rewinding or skipping can move i past the last field.
            if (i >= valStrArray.length) {
                log("i >= valStrArray.length, end to view");
                break;
            }

            fileldName = valStrArray[i];
            log("filed["+i+"]: "+fileldName);
            if (fileldName == null) {
                onUpdateOptStatusView("The filed of data format is null.");
                return false;
            }

            strDefaultValue = onGetOutputItemMemberDefaultValue(fileldName);
            log("strDefaultValue["+i+"]: "+strDefaultValue);

            // If the bytes left are exactly one loop-end record, that last record is drawn from
            // defaults instead of data.
            if ((mOutputLoopEndIdxStart >= 1) && (true == showLoopEnd)) {
                int loopEndDataLen = onGetOutputLoopEndElementDataLen();
                if (loopEndDataLen <= 0) {
                    onUpdateOptStatusView("The loop-end-type data format config error.");
                    return false;
                }
                diff = mOutputBinaryDataLen - curByteSize;
                log("diff = "+diff+", mOutputBinaryDataLen = "+mOutputBinaryDataLen+", "+"curByteSize = "+curByteSize+", loopEndDataLen = "+loopEndDataLen);
                if (loopEndDataLen == diff) {
                    log("set default value for loop end view");
                    useDefaultVal = true;
                }
            }

            dataType = onGetDataType(fileldName);
            mOutputDataType = dataType;
            if (0 == dataType) {
                onUpdateOptStatusView("Data type of data-format is invalid.");
                return false;
            } else if (14 == dataType) { /*loop end*/
                int minVal = onGetLoopEndTypeRangeMin(fileldName);
                int maxVal = onGetLoopEndTypeRangeMax(fileldName);
                log("format loop end, to view, mOutputLoopEndTypeMin = "+mOutputLoopEndTypeMin+", "+
                        "mOutputLoopEndTypeMax = "+mOutputLoopEndTypeMax+", "+
                        "mOutputLoopEndIdxStart = "+mOutputLoopEndIdxStart+", "+
                        "minVal = "+minVal+", "+
                        "maxVal = "+maxVal+", "+
                        "useDefaultVal = "+useDefaultVal+", "+
                        "curByteSize = "+curByteSize+", "+
                        "mOutputBinaryDataLen = "+mOutputBinaryDataLen);
                if (minVal < 0) {
                    log("minVal < 0");
                    onUpdateOptStatusView("The loop-end-type data format config error.");
                    return false;
                }
                if (maxVal < minVal) {
                    log("maxVal < minVal");
                    onUpdateOptStatusView("The loop-end-type data format config error.");
                    return false;
                }
                if ((-1 != mOutputLoopEndTypeMin) || (-1 != mOutputLoopEndTypeMax) || (-1 != mOutputLoopEndIdxStart)) {
                    log("loop end param invalid");
                    onUpdateOptStatusView("The loop-end-type data format config error.");
                    return false;
                }
                mOutputLoopEndTypeMin = minVal;
                mOutputLoopEndTypeMax = maxVal;
                // Index of the field after the marker. It is always >= 1, so ">= 1" below means "a
                // loop-end marker was seen".
                mOutputLoopEndIdxStart = (i+1);

                // The break keeps mOutputLoopEndIdxStart set, so the loop-end view is still drawn
                // after the loop.
                if ((true == useDefaultVal) || (curByteSize >= mOutputBinaryDataLen)) {
                    log("end, to draw loop end view, mOutputLoopEndIdxStart = "+mOutputLoopEndIdxStart);
                    break;
                }

                continue;
            } else if (13 == dataType) { /*count*/
                dataTypeSize = onGetCountDataTypeSize(fileldName);
                int newByteSize = curByteSize + dataTypeSize;
                // Only parsed data is bounds-checked; default mode has no buffer to overrun.
                if ((false == useDefaultVal) && (newByteSize > mOutputBinaryDataLen)) {
                    log("to count view");
                    onUpdateOptStatusView("Data length is not enough to parse.");
                    return false;
                }
                countTypeMin = onGetCountTypeRangeMin(fileldName);
                countTypeMax = onGetCountTypeRangeMax(fileldName);
                int countTypeEleCntOld = countTypeEleCnt;
                // The count field's own element count replaces any value left over. The old value
                // is kept to reject nested counts.
                countTypeEleCnt = onGetCountTypeEleCount(fileldName);

                log("format count, to view, countTypeMin = "+countTypeMin+", "+
                        "countTypeMax = "+countTypeMax+", "+
                        "countTypeValNum = "+countTypeValNum+", "+
                        "countTypeEleNum = "+countTypeEleCnt+", "+
                        "countTypeValCnt = "+countTypeValCnt+", "+
                        "countTypeEleCnt = "+countTypeEleCntOld+", "+
                        "dataTypeSize = "+dataTypeSize);

                if (countTypeMin < 0) {
                    onUpdateOptStatusView("The count-type data min is invalid.");
                    return false;
                }
                if (countTypeMax < countTypeMin) {
                    onUpdateOptStatusView("The count-type data max is invalid.");
                    return false;
                }
                if (countTypeEleCnt <= 0) {
                    onUpdateOptStatusView("The count-type data element is invalid.");
                    return false;
                }
                String dataDesc = onGetDataDesc(fileldName);
                if (dataDesc == null) {
                    dataDesc = "unknown";
                }
                String dataTypeName = onGetDataTypeName(fileldName);
                if (dataTypeName == null) {
                    dataTypeName = "unknown";
                }
                log("to view, count dataTypeName = "+dataTypeName+", dataDesc = "+dataDesc);
                onDrawOutputFormatTextView(idx, "("+dataTypeName+",["+countTypeMin+"~"+countTypeMax+"],"+countTypeEleCnt+")"+dataDesc+":");

                if (1 == dataTypeSize) {
                    if ((true == useDefaultVal) && (true == onIsNumber(strDefaultValue))) {
                        countTypeValNum = onGetByteFromString(strDefaultValue, 0);
                    } else {
                        countTypeValNum = 0;
                    }
                    if (false == useDefaultVal) {
                        // get() sign-extends, so a count byte 0xFF reads as -1. That fails the min
                        // check, since min is never below 0.
                        countTypeValNum = byteBuffer.get(curByteSize);
                    }
                    log("to view, count UINT8 value = "+countTypeValNum);
                    onDrawOutputFormatCountView(idx, onGetStringByDateType((byte)countTypeValNum, 1));
                } else if (2 == dataTypeSize) {
                    short defaultShort = 0;
                    if ((true == useDefaultVal) && (true == onIsNumber(strDefaultValue))) {
                        defaultShort = onGetShortFromString(strDefaultValue, 0);
                    }
                    if (true == useDefaultVal) {
                        countTypeValNum = (int)defaultShort;
                    }
                    else {
                        // A count of 0xFFFF reads as -1 here for the same reason.
                        countTypeValNum = (int)byteBuffer.getShort(curByteSize);
                    }
                    log("to view, count UINT16 value = "+countTypeValNum);
                    onDrawOutputFormatCountView(idx, onGetStringByDateType((short)countTypeValNum, 1));
                } else if (4 == dataTypeSize) {
                    if ((true == useDefaultVal) && (true == onIsNumber(strDefaultValue))) {
                        countTypeValNum = onGetIntFromString(strDefaultValue, 0);
                    } else {
                        countTypeValNum = 0;
                    }
                    if (false == useDefaultVal) {
                        countTypeValNum = byteBuffer.getInt(curByteSize);
                    }
                    log("to view, count UINT32 value = "+countTypeValNum);
                    onDrawOutputFormatCountView(idx, onGetStringByDateType(countTypeValNum, 1));
                } else {
                    onUpdateOptStatusView("Data size of data-format is invalid.");
                    return false;
                }
                // A count is accepted only inside [min, max] and only when no other count group is
                // active. Count groups cannot nest.
                if ((countTypeValNum >= countTypeMin) && (countTypeValNum <= countTypeMax)) {
                    if ((0 == countTypeEleCntOld) && (countTypeValCnt == 0)) {
                        idx++;
                        oldByteSize = curByteSize;
                        // countTypeEleCnt keeps E, so the first group field decrements it on the
                        // next iteration.
                        countTypeEleNum = countTypeEleCnt;
                        curByteSize = newByteSize;
                        countTypeValCnt = countTypeValNum;
                        continue;
                    } else {
                        onUpdateOptStatusView("The count-type data element config error.");
                        return false;
                    }
                } else {
                    onUpdateOptStatusView("The count-type data value is invalid.");
                    return false;
                }
            } else if (15 == dataType) {
                log("to view, DATA_TYPE_IMEI_DEC, useDefaultVal: "+useDefaultVal+", useDefaultVal: "+useDefaultVal);
                // The default IMEI returns at once. The view is rebuilt into binary data, its
                // length is fixed at 9, and loop-end and count checks are skipped.
                if (true == useDefaultVal) {
                    log("will use default imei to draw view");
                    onDrawOutputFormatBaseTypeView(idx, strDefaultValue);
                    onGetBinaryDataFromOutputFormatView();
                    mOutputBinaryDataLen = 9;
                    return true;
                }
                // The whole binary buffer is handed over, independent of curByteSize.
                return onDrawOutputImeiHexDataToBcdStringView(idx, mOutputBinaryData);
            } else if (16 == dataType) {
                log("to view, DATA_TYPE_BYTEBUFFER, useDefaultVal: "+useDefaultVal+", useDefaultVal: "+useDefaultVal);
                // A default bytebuffer also returns at once, after rebuilding the binary data from
                // the view.
                if (true == useDefaultVal) {
                    log("will use default bytebuffer to draw view");
                    onDrawOutputFormatBaseTypeView(idx, strDefaultValue);
                    onGetBinaryDataFromOutputFormatView();
                    return true;
                }
                return onDrawOutputBytebufferDataToStringView(idx, mOutputBinaryData, mOutputBytebufferDataType);
            } else if (1 == dataType) { /*reserved bytes, not shown*/
                onDrawOutputFormatTextView(idx, fileldName+":");
                log("format end, reserve bytes, will not show");
                break;
            } else { /*other data types*/
                dataTypeSize = onGetOutputDataTypeSize(fileldName);
                // Field sizes outside 1..65546 are rejected.
                if ((dataTypeSize <= 0) || (dataTypeSize > 65546)) {
                    onUpdateOptStatusView("Data size of data-format is invalid.");
                    return false;
                }
                arraySize = onGetDataArraySize(fileldName);
                if (arraySize <= 0) {
                    onUpdateOptStatusView("The size of data array is not valid.");
                    return false;
                }
                // Each array element takes dataTypeSize bytes. For example, an INT16 array of 3
                // consumes 6 bytes.
                for (int k = 0; k < arraySize; k++) {
                    log("draw format view, i ="+i+", k = "+k+", "+
                            "idx = "+idx+", "+
                            "curByteSizeOld = "+oldByteSize+", "+
                            "dataTypeSize = "+dataTypeSize+", "+
                            "curByteSize = "+curByteSize+", "+
                            "mOutputBinaryDataLen = "+mOutputBinaryDataLen);
                    int newByteSize = curByteSize + dataTypeSize;
                    if ((false == useDefaultVal) && (newByteSize > mOutputBinaryDataLen)) {
                        log("to data view");
                        onUpdateOptStatusView("Data length is not enough to parse.");
                        return false;
                    }
                    if (countTypeValNum > 0) {
                        // Pass index within the count group. With N=2 the first pass has
                        // countTypeValCnt 2 and labels [0], and the second labels [1].
                        int j = (countTypeValNum - countTypeValCnt);
                        if (arraySize > 1) {
                            onDrawOutputFormatTextView(idx, fileldName+"["+j+"]"+"["+k+"]:");
                        } else {
                            onDrawOutputFormatTextView(idx, fileldName+"["+j+"]:");

                        }
                    } else if (mOutputLoopEndIdxStart >= 1) {
                        // The record counter rises when the first field after the marker is drawn,
                        // and the label uses it zero-based.
                        if (i == mOutputLoopEndIdxStart) {
                            mLoopEndCurNum++;
                            log("current loop end count = "+mLoopEndCurNum);
                        }
                        int curNum = 0;
                        if (mLoopEndCurNum > 0) {
                            curNum = (mLoopEndCurNum-1);
                        }
                        if (arraySize > 1) {
                            onDrawOutputFormatTextView(idx, fileldName+"["+curNum+"]"+"["+k+"]:");
                        } else {
                            onDrawOutputFormatTextView(idx, fileldName+"["+curNum+"]:");
                        }
                    } else {
                        if (arraySize > 1) {
                            onDrawOutputFormatTextView(idx, fileldName+"["+k+"]:");
                        } else {
                            onDrawOutputFormatTextView(idx, fileldName+":");
                        }
                    }

                    if ((10 == dataType) || (11 == dataType)) { /*string, fixed or no limit length*/
                        byte[] strVal = new byte[dataTypeSize];
                        byte[] strDefault = null;
                        int xx = 0;
                        if ((true == useDefaultVal) && (strDefaultValue != null)) {
                            strDefault = strDefaultValue.getBytes();
                        }
                        // The default string is cut to dataTypeSize bytes. For example, "ab" with
                        // size 4 becomes 'a','b',0,0.
                        for (xx = 0; (strDefault != null) && (xx < dataTypeSize) && (xx < strDefault.length); xx++) {
                            strVal[xx] = strDefault[xx];
                        }
                        while (xx < dataTypeSize) {
                            if (useDefaultVal) {
                                strVal[xx] = 0;
                            } else {
                                // String bytes are copied straight from mOutputBinaryData, not
                                // through byteBuffer.
                                strVal[xx] = mOutputBinaryData[curByteSize+xx];
                            }
                            xx++;
                        }

                        ByteBuffer strByteBuf = ByteBuffer.wrap(strVal);
                        strByteBuf.order(ByteOrder.nativeOrder());

                        String str = ModemUtils.trimZero(ModemUtils.byteBufferToString(strByteBuf));
                        log("to view, string len = "+str.length()+", val = "+str);
                        onDrawOutputFormatBaseTypeView(idx, str);

                        // An unlimited-length string replaces the binary data with its own bytes
                        // and sets the consumed length to its character count. The break skips the
                        // idx and offset update below, so arrays of this type are not handled.
                        if (11 == dataType) {  /*Currently, do not consider array*/
                            log("to view, only show string for no limit len: "+str.length());
                            mOutputBinaryData = str.getBytes();
                            oldByteSize = curByteSize;
                            curByteSize = str.length();
                            break;
                        }
                    } else if (17 == dataType) {
                        if ((true == useDefaultVal) && (strDefaultValue != null)) {
                            log("to view, strDefaultValue = "+strDefaultValue);
                            onDrawOutputFormatBaseTypeView(idx, strDefaultValue);
                        } else {
                            byte[] rawVal = new byte[dataTypeSize];
                            for (int xx = 0; xx < dataTypeSize; xx++) {
                                rawVal[xx] = byteBuffer.get(curByteSize+xx);
                            }
                            onDrawOutputFormatBaseTypeView(idx, onGetStringFromBytes(rawVal, dataTypeSize));
                        }
                    } else if (dataType == 12) { /*bool*/
                        boolean val = false;
                        byte valByte = 0;
                        if ((true == useDefaultVal) && (true == onIsNumber(strDefaultValue))) {
                            valByte = onGetByteFromString(strDefaultValue, 0);
                        } else {
                            valByte = 0;
                        }
                        if (false == useDefaultVal) {
                            valByte = byteBuffer.get(curByteSize);
                        }
                        log("to view, bool value = "+valByte);
                        // Only 0 and 1 are valid booleans; any other byte fails the whole view.
                        if (0 == valByte) {
                            val = false;
                        } else if (1 == valByte) {
                            val = true;
                        } else {
                            onUpdateOptStatusView("The boolean value is out of range, should be: 0 or 1.");
                            return false;
                        }
                        onDrawOutputFormatBoolView(idx, val);
                    } else if (dataType == 2) { /*INT8*/
                        byte val = 0;
                        if ((true == useDefaultVal) && (true == onIsNumber(strDefaultValue))) {
                            val = onGetByteFromString(strDefaultValue, 0);
                        } else {
                            val = 0;
                        }
                        if (false == useDefaultVal) {
                            val = byteBuffer.get(curByteSize);
                        }
                        log("to view, INT8 value = "+val);
                        onDrawOutputFormatDataView(idx, onGetStringByDateType(val, 0), fileldName, dataType, show_mask);
                    } else if (dataType == 3) { /*INT16*/
                        short val = 0;
                        if ((true == useDefaultVal) && (true == onIsNumber(strDefaultValue))) {
                            val = onGetShortFromString(strDefaultValue, 0);
                        } else {
                            val = 0;
                        }
                        if (false == useDefaultVal) {
                            val = byteBuffer.getShort(curByteSize);
                        }
                        log("to view, INT16 value = "+val);
                        onDrawOutputFormatDataView(idx, onGetStringByDateType(val, 0), fileldName, dataType, show_mask);
                    } else if (dataType == 4) { /*INT32*/
                        int val = 0;
                        if ((true == useDefaultVal) && (true == onIsNumber(strDefaultValue))) {
                            val = onGetIntFromString(strDefaultValue, 0);
                        } else {
                            val = 0;
                        }
                        if (false == useDefaultVal) {
                            val = byteBuffer.getInt(curByteSize);
                        }
                        log("to view, INT32 value = "+val);
                        onDrawOutputFormatDataView(idx, onGetStringByDateType(val, 0), fileldName, dataType, show_mask);
                    } else if (dataType == 5) { /*INT64*/
                        long val = 0;
                        if ((true == useDefaultVal) && (true == onIsNumber(strDefaultValue))) {
                            val = onGetLongFromString(strDefaultValue, 0);
                        } else {
                            val = 0;
                        }
                        if (false == useDefaultVal) {
                            val = byteBuffer.getLong(curByteSize);
                        }
                        log("to view, INT64 value = "+val);
                        onDrawOutputFormatDataView(idx, onGetStringByDateType(val, 0), fileldName, dataType, show_mask);
                    } else if (dataType == 6) { /*UINT8*/
                        byte val = 0;
                        if ((true == useDefaultVal) && (true == onIsNumber(strDefaultValue))) {
                            val = onGetByteFromString(strDefaultValue, 0);
                        } else {
                            val = 0;
                        }
                        if (false == useDefaultVal) {
                            val = byteBuffer.get(curByteSize);
                        }
                        log("to view, UINT8 value = "+(int)val);

                        // Same signed read as INT8; only the second argument of
                        // onGetStringByDateType differs (1 instead of 0).
                        onDrawOutputFormatDataView(idx, onGetStringByDateType(val, 1), fileldName, dataType, show_mask);
                    } else if (dataType == 7) { /*UINT16*/
                        short val = 0;
                        if ((true == useDefaultVal) && (true == onIsNumber(strDefaultValue))) {
                            val = onGetShortFromString(strDefaultValue, 0);
                        } else {
                            val = 0;
                        }
                        if (false == useDefaultVal) {
                            val = byteBuffer.getShort(curByteSize);
                        }
                        log("to view, UINT16 value = "+(int)val);
                        onDrawOutputFormatDataView(idx, onGetStringByDateType(val, 1), fileldName, dataType, show_mask);
                    } else if (dataType == 8) { /*UINT32*/
                        int defValue = 0;
                        int valueToShow = 0;
                        if ((true == useDefaultVal) && (true == onIsNumber(strDefaultValue))) {
                            defValue = onGetIntFromString(strDefaultValue, 0);
                        } else {
                            defValue = 0;
                        }
                        if (true == useDefaultVal) {
                            valueToShow = (int)defValue;
                        }
                        else {
                            valueToShow = (int)byteBuffer.getInt(curByteSize);
                        }
                        log("to view, UINT32 value = "+valueToShow+", useDefaultVal = "+useDefaultVal+", defValue = "+defValue);
                        onDrawOutputFormatDataView(idx, onGetStringByDateType(valueToShow, 1), fileldName, dataType, show_mask);
                    } else if (dataType == 9) { /*UINT64*/
                        long val = 0;
                        if ((true == useDefaultVal) && (true == onIsNumber(strDefaultValue))) {
                            val = onGetLongFromString(strDefaultValue, 0);
                        } else {
                            val = 0;
                        }
                        if (false == useDefaultVal) {
                            val = byteBuffer.getLong(curByteSize);
                        }
                        log("to view, UINT64 value = "+val);
                        onDrawOutputFormatDataView(idx, onGetStringByDateType(val, 1), fileldName, dataType, show_mask);
                    } else {
                        log("error, to view, not support this data type: "+ dataType);
                        onUpdateOptStatusView("Failed to parse the data format of this item.");
                        return false;
                    }
                    idx++;

                    oldByteSize = curByteSize;
                    curByteSize = newByteSize;
                }
            }

            // While loop-end data remains, reaching the last field sends i back so the next
            // iteration starts at the first field after the marker.
            if ((mOutputLoopEndIdxStart >= 1) && (curByteSize < mOutputBinaryDataLen)) {
                if (i == (valStrArray.length-1)) {
                    i = mOutputLoopEndIdxStart-1;
                    log("continue to loop end view, set i to "+i);
                }
            }
        }/*end loop*/

        if (mOutputLoopEndIdxStart >= 1) {
            boolean ret = onDrawOutputFormatLoopEndView();
            if (!ret) {
                onUpdateOptStatusView("The loop-end-type view init fail.");
                return false;
            }
        }

        // A count group cut short by a break or by the array end leaves these non-zero and is
        // reported as a config error.
        if ((countTypeEleCnt == 0) && (countTypeValCnt == 0)) {
            // Any bytes past the last parsed field drop out of the stored length.
            mOutputBinaryDataLen = curByteSize; /*Displayed data length*/
            if (true == useDefaultVal) {/*Update output binary data*/
                onGetBinaryDataFromOutputFormatView();
            }
            return true;
        } else {
            onUpdateOptStatusView("The count-type data element config error.");
            log("error, to view, format end, count not finish, countTypeEleCnt = "+countTypeEleCnt+", countTypeValCnt = "+countTypeValCnt);
            return false;
        }
    }

    private void onClearInputDiagCommandFormatView() {

        tmpLog("onClearInputDiagCommandFormatView, mHexOrDec = " + mHexOrDec
                + ", mDelimiter = " + mDelimiter + ", mInputBinaryDataLen = " + mInputBinaryDataLen);

        // If any guard fails, the method returns before anything is removed. Views and maps are
        // then left as they were.
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            return;
        }

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        if (null == mMapInputDataDesc) {
            log("mMapInputDataDesc is null");
            return;
        }
        if (null == mMapInputDataEdit) {
            log("mMapInputDataEdit is null");
            return;
        }
        if (null == mMapInputDataEnum) {
            log("mMapInputDataEnum is null");
            return;
        }

        if (null == mMapInputViewDesc) {
            log("mMapInputViewDesc is null");
            return;
        }
        if (null == mMapInputViewData) {
            log("mMapInputViewData is null");
            return;
        }

        if (null == mMapInputBitCheck) {
            log("mMapInputBitCheck is null");
            return;
        }
        if (null == mMapInputBitDesc) {
            log("mMapInputBitDesc is null");
            return;
        }
        if (null == mMapInputBitLayt) {
            log("mMapInputBitLayt is null");
            return;
        }


        // Order matters. Child views are detached from their row layouts first, and only then are
        // the rows removed from mLayoutMain and their maps cleared. If mMapInputViewDesc or
        // mMapInputViewData were cleared earlier, the lookups below would return null and the
        // children would be skipped.
        Iterator itInp1 = mMapInputDataDesc.keySet().iterator();
        while(itInp1.hasNext()){
            Integer key = (Integer) itInp1.next();
            TextView dataEditHex = (TextView)mMapInputDataDesc.get(key);
            LinearLayout layoutEditHex = (LinearLayout)mMapInputViewDesc.get(key);
            if ((null == layoutEditHex) || (null == dataEditHex)) {
                continue;
            }
            layoutEditHex.removeView(dataEditHex);
        }
        mMapInputDataDesc.clear();

        // Edit fields and enum spinners share their parent rows in mMapInputViewData, keyed by the
        // same field index. That map may only be cleared after both loops have run.
        Iterator itInp2 = mMapInputDataEdit.keySet().iterator();
        while(itInp2.hasNext()){
            Integer key = (Integer) itInp2.next();
            EditText dataEditHex = (EditText)mMapInputDataEdit.get(key);
            LinearLayout layoutEditHex = (LinearLayout)mMapInputViewData.get(key);
            if ((null == layoutEditHex) || (null == dataEditHex)) {
                continue;
            }
            layoutEditHex.removeView(dataEditHex);
        }
        mMapInputDataEdit.clear();


        Iterator itInp3 = mMapInputDataEnum.keySet().iterator();
        while(itInp3.hasNext()){
            Integer key = (Integer) itInp3.next();
            Spinner dataEnum = (Spinner)mMapInputDataEnum.get(key);
            LinearLayout layoutEditHex = (LinearLayout)mMapInputViewData.get(key);
            if ((null == layoutEditHex) || (null == dataEnum)) {
                continue;
            }
            layoutEditHex.removeView(dataEnum);
        }
        mMapInputDataEnum.clear();


        Iterator itInpV1 = mMapInputViewDesc.keySet().iterator();
        while(itInpV1.hasNext()){
            Integer key = (Integer) itInpV1.next();
            LinearLayout layoutDataDesc = (LinearLayout)mMapInputViewDesc.get(key);
            if (null == layoutDataDesc) {
                continue;
            }
            mLayoutMain.removeView(layoutDataDesc);
        }
        mMapInputViewDesc.clear();


        Iterator itInpV2 = mMapInputViewData.keySet().iterator();
        while(itInpV2.hasNext()){
            Integer key = (Integer) itInpV2.next();
            LinearLayout layoutEditData = (LinearLayout)mMapInputViewData.get(key);
            if (null == layoutEditData) {
                continue;
            }
            mLayoutMain.removeView(layoutEditData);
        }
        mMapInputViewData.clear();


        // The loop-end row owns the add and delete buttons. All three are nulled so that a later
        // clear does nothing for them.
        if (mInputLayoutLoopEnd != null) {
            if (mInputBtnLoopEndAdd != null) {
                mInputLayoutLoopEnd.removeView(mInputBtnLoopEndAdd);
                mInputBtnLoopEndAdd = null;
            }
            if (mInputBtnLoopEndDel != null) {
                mInputLayoutLoopEnd.removeView(mInputBtnLoopEndDel);
                mInputBtnLoopEndDel = null;
            }
            mLayoutMain.removeView(mInputLayoutLoopEnd);
            mInputLayoutLoopEnd = null;
        }



        Iterator itInpBt1 = mMapInputBitCheck.keySet().iterator();
        while(itInpBt1.hasNext()){
            Integer key = (Integer) itInpBt1.next();

            List checkButtonList = (List)mMapInputBitCheck.get(key);
            List textViewList = (List)mMapInputBitDesc.get(key);
            List layoutViewList = (List)mMapInputBitLayt.get(key);

            // The three bit lists for a key are parallel: index i in the check, text and layout
            // lists belongs to the same bit row. They must have equal length. A shorter text or
            // layout list throws here, while a null check list skips the key.
            for (int i = 0; checkButtonList != null && i < checkButtonList.size(); i++) {
                CheckBox checkButton = (CheckBox)checkButtonList.get(i);
                TextView textView = (TextView)textViewList.get(i);
                LinearLayout layoutView = (LinearLayout)layoutViewList.get(i);
                layoutView.removeView(checkButton);
                layoutView.removeView(textView);
                mLayoutMain.removeView(layoutView);
            }
        }
        mMapInputBitCheck.clear();
        mMapInputBitDesc.clear();
        mMapInputBitLayt.clear();

    }


    private void onClearOutputDiagCommandFormatView() {

        tmpLog("onClearOutputDiagCommandFormatView, mHexOrDec = " + mHexOrDec
                + ", mDelimiter = " + mDelimiter + ", mOutputBinaryDataLen = " + mOutputBinaryDataLen);

        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            return;
        }

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        if (null == mMapOutputDataDesc) {
            log("mMapOutputDataDesc is null");
            return;
        }
        if (null == mMapOutputDataEdit) {
            log("mMapOutputDataEdit is null");
            return;
        }
        if (null == mMapOutputDataEnum) {
            log("mMapOutputDataEnum is null");
            return;
        }

        if (null == mMapOutputViewDesc) {
            log("mMapOutputViewDesc is null");
            return;
        }
        if (null == mMapOutputViewData) {
            log("mMapOutputViewData is null");
            return;
        }

        if (null == mMapOutputBitCheck) {
            log("mMapOutputBitCheck is null");
            return;
        }
        if (null == mMapOutputBitDesc) {
            log("mMapOutputBitDesc is null");
            return;
        }
        if (null == mMapOutputBitLayt) {
            log("mMapOutputBitLayt is null");
            return;
        }


        // Same order as the input side: children first, then rows, then the maps. The edit and
        // enum loops both resolve their parent through mMapOutputViewData.
        Iterator itOut1 = mMapOutputDataDesc.keySet().iterator();
        while(itOut1.hasNext()){
            Integer key = (Integer) itOut1.next();
            TextView dataEditHex = (TextView)mMapOutputDataDesc.get(key);
            LinearLayout layoutEditHex = (LinearLayout)mMapOutputViewDesc.get(key);
            if ((null == layoutEditHex) || (null == dataEditHex)) {
                continue;
            }
            layoutEditHex.removeView(dataEditHex);
        }
        mMapOutputDataDesc.clear();

        Iterator itOut2 = mMapOutputDataEdit.keySet().iterator();
        while(itOut2.hasNext()){
            Integer key = (Integer) itOut2.next();
            EditText dataEditHex = (EditText)mMapOutputDataEdit.get(key);

            LinearLayout layoutEditHex = (LinearLayout)mMapOutputViewData.get(key);
            if ((null == layoutEditHex) || (null == dataEditHex)) {
                continue;
            }
            layoutEditHex.removeView(dataEditHex);
        }
        mMapOutputDataEdit.clear();


        Iterator itOut3 = mMapOutputDataEnum.keySet().iterator();
        while(itOut3.hasNext()){
            Integer key = (Integer) itOut3.next();
            Spinner dataEnum = (Spinner)mMapOutputDataEnum.get(key);

            LinearLayout layoutEditHex = (LinearLayout)mMapOutputViewData.get(key);
            if ((null == layoutEditHex) || (null == dataEnum)) {
                continue;
            }
            layoutEditHex.removeView(dataEnum);
        }
        mMapOutputDataEnum.clear();


        Iterator itOutV1 = mMapOutputViewDesc.keySet().iterator();
        while(itOutV1.hasNext()){
            Integer key = (Integer) itOutV1.next();
            LinearLayout layoutDataDesc = (LinearLayout)mMapOutputViewDesc.get(key);
            if (null == layoutDataDesc) {
                continue;
            }
            mLayoutMain.removeView(layoutDataDesc);
        }
        mMapOutputViewDesc.clear();


        Iterator itOutV2 = mMapOutputViewData.keySet().iterator();
        while(itOutV2.hasNext()){
            Integer key = (Integer) itOutV2.next();
            LinearLayout layoutEditData = (LinearLayout)mMapOutputViewData.get(key);
            if (null == layoutEditData) {
                continue;
            }
            mLayoutMain.removeView(layoutEditData);
        }
        mMapOutputViewData.clear();


        if (mOutputLayoutLoopEnd != null) {
            if (mOutputBtnLoopEndAdd != null) {
                mOutputLayoutLoopEnd.removeView(mOutputBtnLoopEndAdd);
                mOutputBtnLoopEndAdd = null;
            }
            if (mOutputBtnLoopEndDel != null) {
                mOutputLayoutLoopEnd.removeView(mOutputBtnLoopEndDel);
                mOutputBtnLoopEndDel = null;
            }
            mLayoutMain.removeView(mOutputLayoutLoopEnd);
            mOutputLayoutLoopEnd = null;
        }



        Iterator itOutBt1 = mMapOutputBitCheck.keySet().iterator();
        while(itOutBt1.hasNext()){
            Integer key = (Integer) itOutBt1.next();

            List checkButtonList = (List)mMapOutputBitCheck.get(key);
            List textViewList = (List)mMapOutputBitDesc.get(key);
            List layoutViewList = (List)mMapOutputBitLayt.get(key);

            // Same parallel-list rule as the input bits: equal lengths per key in the check, text
            // and layout lists.
            for (int i = 0; checkButtonList != null && i < checkButtonList.size(); i++) {
                CheckBox checkButton = (CheckBox)checkButtonList.get(i);
                TextView textView = (TextView)textViewList.get(i);
                LinearLayout layoutView = (LinearLayout)layoutViewList.get(i);
                layoutView.removeView(checkButton);
                layoutView.removeView(textView);
                mLayoutMain.removeView(layoutView);
            }
        }
        mMapOutputBitCheck.clear();
        mMapOutputBitDesc.clear();
        mMapOutputBitLayt.clear();

    }



    /**
     * Returns true only when the option row was added. Nothing is drawn unless mShowOptView is
     * set.
     */
    private boolean onDrawOptView() {

        if (!mShowOptView) {
            log("onDrawOptView, mShowOptView is false, do nothing");
            return false;
        }

        log("onDrawOptView");

        // The previous option row is removed first, so redrawing does not stack a second row in
        // mLayoutMain.
        onClearOptView();

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return false;
        }

        mLayoutOpt = new LinearLayout(mContext);
        mLayoutOpt.setBackgroundColor(Color.parseColor("#A4DAF9"));
        mLayoutOpt.setOrientation(LinearLayout.HORIZONTAL);

        mBtnDiagCommandSend = new Button(mContext);
        String sendTxt = mContext.getResources().getString(R.string.diag_send);
        mBtnDiagCommandSend.setText(sendTxt);
        mLayoutOpt.addView(mBtnDiagCommandSend);

        mBtnDiagCommandSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDiagCommandSend();
            }
        });

        mBtnViewShow = new Button(mContext);
        String showDefValue = mContext.getResources().getString(R.string.diag_cnt_hide);
        // The label follows the current mCntViewState: diag_cnt_show when true, diag_cnt_hide when
        // false. A redraw therefore keeps the text in step with the state.
        if (mCntViewState) {
            showDefValue = mContext.getResources().getString(R.string.diag_cnt_show);
        }
        mBtnViewShow.setText(showDefValue);
        mLayoutOpt.addView(mBtnViewShow);

        mBtnViewShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped before it is passed on and before the label is set, so both
                // reflect the new state.
                mCntViewState = !mCntViewState;
                onDraw(0);
                String defValue = mContext.getResources().getString(R.string.diag_cnt_hide);
                if (mCntViewState) {
                    defValue = mContext.getResources().getString(R.string.diag_cnt_show);
                }
                mBtnViewShow.setText(defValue);
            }
        });

        mLayoutMain.addView(mLayoutOpt);

        return true;

    }


    private void onClearOptView() {
        log("onClearOptView");
        // Returns without removing anything unless the main layout, the option row and the send
        // button all exist.
        if ((mLayoutMain == null)
                || (mLayoutOpt == null)
                || (mBtnDiagCommandSend == null)) {
            log("mLayoutOpt is null");
            return;
        }
        // Only the send button is detached from the row before the row itself is taken off
        // mLayoutMain. The next draw builds a new row object anyway.
        mLayoutOpt.removeView(mBtnDiagCommandSend);
        mLayoutMain.removeView(mLayoutOpt);
    }


    private void onDrawEndSplitterView() {

        log("onDrawEndSplitterView");

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        // The old end splitter is detached first, so repeated draws replace the band instead of
        // adding another.
        onClearEndSplitterView();

        mLayoutEndSplitter = new LinearLayout(mContext);
        mLayoutEndSplitter.setBackgroundColor(Color.parseColor("#0000FF"));
        mLayoutEndSplitter.setOrientation(LinearLayout.HORIZONTAL);

        mTxtEndSplitter = new TextView(mContext);
        // A blank text view 10 pixels tall gives the band its height. The colored background of
        // the row shows through it.
        mTxtEndSplitter.setHeight(10);
        mLayoutEndSplitter.addView(mTxtEndSplitter);
        mLayoutMain.addView(mLayoutEndSplitter);
    }


    private void onClearEndSplitterView() {

        log("onClearEndSplitterView");
        if ((mLayoutMain == null)
                || (mLayoutEndSplitter == null)
                || (mTxtEndSplitter == null)) {
            log("mLayoutMain is null");
            return;
        }
        mLayoutEndSplitter.removeView(mTxtEndSplitter);
        mLayoutMain.removeView(mLayoutEndSplitter);
    }


    private void onDrawSplitterView() {
        log("onDrawSplitterView");

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        // As with the end splitter, the previous band is removed before a new one is built.
        onClearSplitterView();

        mLayoutSplitter = new LinearLayout(mContext);
        mLayoutSplitter.setBackgroundColor(Color.parseColor("#0000FF"));
        mLayoutSplitter.setOrientation(LinearLayout.HORIZONTAL);

        mTxtSplitter = new TextView(mContext);
        mTxtSplitter.setHeight(10);
        mLayoutSplitter.addView(mTxtSplitter);
        mLayoutMain.addView(mLayoutSplitter);
    }


    private void onClearSplitterView() {
        log("onClearSplitterView");

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }
        if (mLayoutSplitter == null) {
            log("mLayoutSplitter is null");
            return;
        }
        if (mTxtSplitter == null) {
            log("mTxtSplitter is null");
            return;
        }
        mLayoutSplitter.removeView(mTxtSplitter);
        mLayoutMain.removeView(mLayoutSplitter);
    }


    private void onDrawDiagSetButtonView() {

        log("onDrawDiagSetButtonView");

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        // The row of an earlier draw of this item goes, so each item keeps one row.
        mLayoutMain.removeView(mItemDCSetButtonLayout);
        mItemDCSetButtonLayout = new LinearLayout(mContext);
        mItemDCSetButtonLayout.setBackgroundColor(Color.parseColor("#A4DAF9"));
        mItemDCSetButtonLayout.setOrientation(LinearLayout.HORIZONTAL);

        mBtnDefValue = new Button(mContext);
        mBtnDefValue.setText(mContext.getResources().getString(R.string.diag_default_value));
        // Both buttons take the current counter value as their view id, and the same value becomes
        // the key under which this draw registers its item below. The click listeners find their
        // item through that id in the static map instead of holding a reference to this instance.
        mBtnDefValue.setId(mDiagCommnadSetButtonId);
        mBtnDefValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids outside 0..mDiagCommnadSetButtonId are ignored. An id inside the range is
                // looked up in mDiagCommnadSetButtonMap.
                if ((v.getId() < 0)
                        || ((Integer)v.getId() > mDiagCommnadSetButtonId)) {
                    return;
                }
                int buttonId = (Integer)v.getId();
                MtbDynamicSettingViewUtils sendItem = (MtbDynamicSettingViewUtils) mDiagCommnadSetButtonMap.get(buttonId);

                onDCSetOneItemDraw(buttonId);
            }
        });

        mBtnSend = new Button(mContext);
        mBtnSend.setText(mContext.getResources().getString(R.string.diag_send));
        mBtnSend.setId(mDiagCommnadSetButtonId);
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((v.getId() < 0)
                        || ((Integer)v.getId() > mDiagCommnadSetButtonId)) {
                    return;
                }
                int buttonId = (Integer)v.getId();
                MtbDynamicSettingViewUtils sendItem = (MtbDynamicSettingViewUtils) mDiagCommnadSetButtonMap.get(buttonId);

                sendItem.onDiagCommandSend();
            }
        });

        // The item registered is the static mDiagCommnadItem, not necessarily this instance. It
        // must point at the intended item before this method runs, or both buttons will act on
        // whatever item it held.
        MtbDynamicSettingViewUtils dcItem = mDiagCommnadItem;
        mDiagCommnadSetButtonMap.put(mDiagCommnadSetButtonId, dcItem);
        // The counter only grows, so each drawn button pair gets a fresh id. Nothing here removes
        // old entries from the map, and onClearDiagSetButtonView does not reset the counter
        // either.
        mDiagCommnadSetButtonId++;

        mItemDCSetButtonLayout.addView(mBtnDefValue);
        mItemDCSetButtonLayout.addView(mBtnSend);
        mLayoutMain.addView(mItemDCSetButtonLayout);
    }


    /**
     * Removes the button row of every registered item, not just one. Items that are null or have
     * no row are skipped. Fields are nulled afterwards, so a second call does nothing for an item
     * already cleared.
     */
    static void onClearDiagSetButtonView() {

        log("onClearDiagSetButtonView");

        for (Object item : mListItemView) {
            MtbDynamicSettingViewUtils view = (MtbDynamicSettingViewUtils)item;
            if (view == null) {
                continue;
            }

            if (view.mItemDCSetButtonLayout == null)
                continue;

            if (view.mBtnSend != null) {
                view.mItemDCSetButtonLayout.removeView(view.mBtnSend);
                view.mBtnSend = null;
            }

            if (view.mBtnDefValue != null) {
                view.mItemDCSetButtonLayout.removeView(view.mBtnDefValue);
                view.mBtnDefValue = null;
            }

            // mLayoutMain is not checked here. It is the shared static layout that every item's
            // row was added to.
            mLayoutMain.removeView(view.mItemDCSetButtonLayout);
            view.mItemDCSetButtonLayout = null;
        }

    }


    private void onDrawItemDescView(String super_description_up) {

        log("onDrawItemDescView, itemDesc = " + super_description_up);

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        // A null description returns before the clear, so any description row drawn earlier stays
        // on screen.
        if (null == super_description_up) {
            log("itemDesc is null");
            return;
        }

        onClearItemDescView();

        mItemDescLayout = new LinearLayout(mContext);
        mItemDescLayout.setBackgroundColor(Color.parseColor("#A4DAF9"));
        mItemDescLayout.setOrientation(LinearLayout.HORIZONTAL);

        mItemDescTxt = new TextView(mContext);
        // The description is wrapped as HTML in the large red style. Html.fromHtml then renders
        // it, and that result replaces the plain string set just before.
        String diagDesc = ModemUtils.toHtmlFormatBigAndColor(ModemUtils.toHtmlFormat(super_description_up), "#F50A12");
        mItemDescTxt.setText(diagDesc);

        mItemDescTxt.setText(Html.fromHtml(diagDesc));
        mItemDescTxt.getPaint().setFakeBoldText(true);

        mItemDescLayout.addView(mItemDescTxt);
        mLayoutMain.addView(mItemDescLayout);

    }


    private void onClearItemDescView() {

        log("onClearItemDescView");

        if (mItemDescLayout == null) {
            log("mItemDescLayout is null");
            return;
        }

        if (mItemDescTxt != null) {
            mItemDescLayout.removeView(mItemDescTxt);
            mItemDescTxt = null;
        } else {
            log("mItemDescTxt is null");
        }

        // mLayoutMain is not checked here; onDrawItemDescView checks it before calling this
        // method.
        mLayoutMain.removeView(mItemDescLayout);
        mItemDescLayout = null;
    }

    private void onDrawItemInputView() {

        log("onDrawItemInputView");

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        // The previous input header is not removed first, so each call adds another header row to
        // mLayoutMain.
        mItemInputLayout = new LinearLayout(mContext);
        mItemInputLayout.setBackgroundColor(Color.parseColor("#A4DAF9"));
        mItemInputLayout.setOrientation(LinearLayout.HORIZONTAL);

        mItemInputTxt = new TextView(mContext);

        String inputTxt = ModemUtils.toHtmlFormatColor(ModemUtils.toHtmlFormat("Input Data"), "#F50A12");
        mItemInputTxt.setText(inputTxt);

        // The rendered HTML replaces the raw markup set on the line above.
        mItemInputTxt.setText(Html.fromHtml(inputTxt));

        mItemInputLayout.addView(mItemInputTxt);
        mLayoutMain.addView(mItemInputLayout);

        // This flag is static, so once it is set to 1 it applies to all items, not only this one.
        mItemInputFlag = 1;

    }

    /*
     * Create the item output view
     */
    private void onDrawItemOutputView() {
        log("onDrawItemOutputView");

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        // The header is appended to the end of the root layout. It must therefore be drawn before
        // the output element rows for it to appear above them.
        mItemOutputLayout = new LinearLayout(mContext);
        mItemOutputLayout.setBackgroundColor(Color.parseColor("#AACFE4"));
        mItemOutputLayout.setOrientation(LinearLayout.HORIZONTAL);

        mItemOutputTxt = new TextView(mContext);
        String dispStr = ModemUtils.toHtmlFormatColor(ModemUtils.toHtmlFormat("Output Data"), "#F50A12");
        mItemOutputTxt.setText(dispStr);
        // This call replaces the raw string set just above with the parsed HTML, so the color
        // markup is rendered rather than shown as tags.
        mItemOutputTxt.setText(Html.fromHtml(dispStr));

        mItemOutputLayout.addView(mItemOutputTxt);
        mLayoutMain.addView(mItemOutputLayout);

        mItemOutputFlag = 1;
    }

    /*
      * Clear the item input layout
     */
    private void onClearItemInputView() {
        log("onClearItemInputView");

        if (mItemInputLayout != null) {
            if (mItemInputTxt != null) {
                mItemInputLayout.removeView(mItemInputTxt);
                mItemInputTxt = null;
            }

            // The child text is removed before the row is detached. Both fields are then nulled,
            // so a repeated clear only resets the flag.
            mLayoutMain.removeView(mItemInputLayout);
            mItemInputLayout = null;
        }
        mItemInputFlag = 0;
    }

    /*
     * Clear the item output layout
     */
    public void onClearItemOutputView() {
        log("onClearItemOutputView");

        if (mItemOutputLayout != null) {
            if (mItemOutputTxt != null) {
                mItemOutputLayout.removeView(mItemOutputTxt);
                mItemOutputTxt = null;
            }

            // Same order as the input clear: text first, then the row, then the fields are nulled.
            mLayoutMain.removeView(mItemOutputLayout);
            mItemOutputLayout = null;
        }
        mItemOutputFlag = 0;
    }

    /*
     * Add the layout to the main layout, unless its index is in the remove list
     */

    public void onMainInputLayoutAdd(int idx, LinearLayout inputLayout) {
        // Rows are appended in call order, so the order of draw calls decides the on-screen order.
        // The remove list is scanned linearly, and a duplicate index in it changes nothing because
        // the first match returns.
        log("isViewShow, idx = " + idx);

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        if (mListInputRemoveMember != null) {
            for (int i = 0; i < mListInputRemoveMember.size(); i++) {
                // The cast unboxes the stored Integer, so the list must hold only non-null Integer
                // values.
                int curItemInputRemoveIndex = (int)mListInputRemoveMember.get(i);

                if (idx == curItemInputRemoveIndex) {
                    log("This view will not show, idx = " + idx);
                    return;
                }
            }
        }

        mLayoutMain.addView(inputLayout);
    }

    public void onMainOutputLayoutAdd(int idx, LinearLayout outputLayout) {
        log("isViewShow, idx = " + idx);

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        if (mListOutputRemoveMember != null) {
            for (int i = 0; i < mListOutputRemoveMember.size(); i++) {
                int curItemOutputRemoveIndex = (int)mListOutputRemoveMember.get(i);

                if (idx == curItemOutputRemoveIndex) {
                    log("This view will not show, idx = " + idx);
                    return;
                }
            }
        }

        mLayoutMain.addView(outputLayout);
    }

    private void onDrawInputFormatTextView(int idx, String dispStr) {
        log("onDrawInputFormatTextView, idx = " + idx + ", dataString = " + dispStr);

        if (dispStr == null) {
            log("dataString is null");
            return;
        }

        // A description row is registered in both maps even when its index is in the remove list
        // and it is never shown.
        LinearLayout viewLinear = new LinearLayout(mContext);
        viewLinear.setBackgroundColor(Color.parseColor("#A4DAF9"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        TextView viewTxt = new TextView(mContext);
        viewTxt.setText(dispStr);
        viewLinear.addView(viewTxt);

        mMapInputDataDesc.put(idx, viewTxt);
        mMapInputViewDesc.put(idx, viewLinear);

        onMainInputLayoutAdd(idx, viewLinear);
    }

    private void onDrawOutputFormatTextView(int idx, String dispStr) {
        log("onDrawOutputFormatTextView, idx = " + idx + ", dataString = " + dispStr);

        if (dispStr == null) {
            log("dataString is null");
            return;
        }

        LinearLayout viewLinear = new LinearLayout(mContext);
        viewLinear.setBackgroundColor(Color.parseColor("#AACFE4"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        TextView viewTxt = new TextView(mContext);
        viewTxt.setText(dispStr);
        viewLinear.addView(viewTxt);

        mMapOutputDataDesc.put(idx, viewTxt);
        mMapOutputViewDesc.put(idx, viewLinear);

        onMainOutputLayoutAdd(idx, viewLinear);
    }

    /*
     * Input/Output data number format data, which contain enum, mask, val string
     * viewType means config info type
     */
    private void onDrawInputFormatDataView(int idx, String viewConfigInfo, String viewType, int dataType, int show_mask) {
        log("onDrawInputFormatDataView, idx = " + idx + ", dataString = " + viewConfigInfo
                + ", filed = " + viewType + ", dataType = " + dataType + ", show_mask = " + show_mask);

        // Enum and bitmask formats are mutually exclusive for one element. Whenever no special
        // view is drawn (both are configured, a draw fails, or no enum entry is valid), the
        // element falls back to a plain edit view. The only case with no data row at all is a null
        // viewConfigInfo.
        boolean drawFlag = false;
        String[] enum_string = onGetInputItemFormatEnumStrArray(viewType);
        String[] bit_mask_string = onGetInputItemFormatBitmaskStrArray(viewType);
        // Computed whether or not a bitmask format is configured; it is only used on the bitmask
        // path.
        int bitmaskValidSize = onGetItemFormatBitmaskSize(viewType);

        if (enum_string != null && bit_mask_string != null) {
            onUpdateOptStatusView("Can not config the enum and bitmask format at the same time.");
        } else if (bit_mask_string != null) {
            // Bit mask string config
            drawFlag = onDrawInputFormatBitmaskView(idx, bit_mask_string, dataType,
                    viewConfigInfo, bitmaskValidSize, show_mask);
            if (!drawFlag) {
                log("onDrawInputFormatBitmaskView fail");
                onUpdateOptStatusView("The bitmask-type data element config error.");
            }
        } else if (enum_string != null) {
            // The enum spinner is drawn only if this returns a positive count; zero or a negative
            // count goes to the fallback edit view.
            int validEnumCnt = onCheckAndUpdateEnumValueStringByDataType(enum_string, dataType);

            if (validEnumCnt <= 0) {
                log("enumValidCnt <= 0");
                onUpdateOptStatusView("Fail to parse the enum format string.");
            } else {
                // Enum string config
                drawFlag = onDrawInputFormatEnumView(idx, enum_string, viewConfigInfo, show_mask);
                if (!drawFlag) {
                    log("onDrawInputFormatEnumView fail");
                    onUpdateOptStatusView("Fail to parse the enum format string.");
                }
            }
        }

        if (!drawFlag) {
            // Other format, fall back to the plain edit view
            onDrawInputFormatBaseTypeView(idx, viewConfigInfo);
        }
    }

    private void onDrawOutputFormatDataView(int idx, String viewConfigInfo, String viewType, int dataType, int show_mask) {
        log("onDrawOutputFormatDataView, idx = " + idx + ", dataString = " + viewConfigInfo
                + ", filed = " + viewType + ", dataType = " + dataType + ", show_mask = " + show_mask);

        boolean drawFlag = false;
        String[] enum_string = onGetOutputItemFormatEnumStrArray(viewType);
        String[] bit_mask_string = onGetOutputItemFormatBitmaskStrArray(viewType);
        int bitmaskValidSize = onGetItemFormatBitmaskSize(viewType);

        if (enum_string != null && bit_mask_string != null) {
            onUpdateOptStatusView("Can not config the enum and bitmask format at the same time.");
        } else if (bit_mask_string != null) {
            // Bit mask string config
            drawFlag = onDrawOutputFormatBitmaskView(idx, bit_mask_string, dataType,
                    viewConfigInfo, bitmaskValidSize, show_mask);
            if (!drawFlag) {
                log("onDrawOutputFormatBitmaskView fail");
                onUpdateOptStatusView("The bitmask-type data element config error.");
            }
        } else if (enum_string != null) {
            int validEnumCnt = onCheckAndUpdateEnumValueStringByDataType(enum_string, dataType);

            if (validEnumCnt <= 0) {
                log("enumValidCnt <= 0");
                onUpdateOptStatusView("Fail to parse the enum format string.");
            } else {
                // Enum string config
                drawFlag = onDrawOutputFormatEnumView(idx, enum_string, viewConfigInfo, show_mask);
                if (!drawFlag) {
                    log("onDrawOutputFormatEnumView fail");
                    onUpdateOptStatusView("Fail to parse the enum format string.");
                }
            }
        }

        if (!drawFlag) {
            // Other format, fall back to the plain edit view
            onDrawOutputFormatBaseTypeView(idx, viewConfigInfo);
        }

    }

    /**
     * Position 0 is "false" and position 1 is "true", so the initial boolean maps directly to the
     * selected index.
     */
    private void onDrawInputFormatBoolView(int idx, boolean show_initValue) {
        log("onDrawInputFormatBoolView, idx = " + idx + ", bVal = " + show_initValue);
        String[] string = {"false", "true"};

        LinearLayout viewLinear = new LinearLayout(mContext);
        viewLinear.setBackgroundColor(Color.parseColor("#A4DAF9"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        Spinner spiner = new Spinner(mContext);
        viewLinear.addView(spiner);
        final Spinner stringSpiner = spiner;
        // The row is attached to the root before the adapter is set, so it keeps its place even if
        // later setup logs an error.
        onMainInputLayoutAdd(idx, viewLinear);

        final ArrayAdapter adapter = new ArrayAdapter(mContext,
                android.R.layout.simple_spinner_item, string);

        spiner.setAdapter(adapter);
        // Called before the initial selection and before the listener is attached.
        onInputItemFormatViewUpdateIgnoreAdd("Bool view init");

        if (show_initValue) {
            spiner.setSelection(1, true);
        } else {
            spiner.setSelection(0, true);
        }

        // A pick is packed into the input bytes, as an edit that loses focus is.
        spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                log("onItemSelected, select data string = " + stringSpiner.getSelectedItem().toString()
                        + ", index = " + stringSpiner.getSelectedItemPosition());
                onInputFormatViewUpdate();
            }

            public void onNothingSelected(AdapterView<?> parent) {
                log("onNothingSelected, do nothing.");
            }
        });

        log("onDrawInputFormatBoolView, int end.");

        mMapInputDataEnum.put(idx, spiner);
        mMapInputViewData.put(idx, viewLinear);
    }

    /**
     * Output counterpart of the bool view. It differs only in the background color and in
     * registering with the output maps.
     */
    private void onDrawOutputFormatBoolView(int idx, boolean show_initValue) {
        log("onDrawOutputFormatBoolView, idx = " + idx + ", bVal = " + show_initValue);
        String[] string = {"false", "true"};

        LinearLayout viewLinear = new LinearLayout(mContext);
        viewLinear.setBackgroundColor(Color.parseColor("#AACFE4"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        Spinner spiner = new Spinner(mContext);
        viewLinear.addView(spiner);
        final Spinner stringSpiner = spiner;
        onMainOutputLayoutAdd(idx, viewLinear);

        final ArrayAdapter adapter = new ArrayAdapter(mContext,
                android.R.layout.simple_spinner_item, string);

        spiner.setAdapter(adapter);
        onOutputItemFormatViewUpdateIgnoreAdd("Bool view init");

        if (show_initValue) {
            spiner.setSelection(1, true);
        } else {
            spiner.setSelection(0, true);
        }

        spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                log("onItemSelected, select data string = " + stringSpiner.getSelectedItem().toString()
                        + ", index = " + stringSpiner.getSelectedItemPosition());
            }

            public void onNothingSelected(AdapterView<?> parent) {
                log("onNothingSelected, do nothing.");
            }
        });

        log("onDrawOutputFormatBoolView, int end.");

        mMapOutputDataEnum.put(idx, spiner);
        mMapOutputViewData.put(idx, viewLinear);
    }

    /**
     * Plain editable row used for simple values and as the fallback for failed enum or bitmask
     * formats. A null dataString draws nothing and registers nothing.
     */
    private void onDrawInputFormatBaseTypeView(int idx, String dataString) {
        log("onDrawInputFormatBaseTypeView, idx = " + idx + ", dataString = " + dataString);

        if (dataString == null) {
            log("dataString is null");
            return;
        }

        LinearLayout viewLinear = new LinearLayout(mContext);
        viewLinear.setBackgroundColor(Color.parseColor("#A4DAF9"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        // When the input data type is 16, the plain edit row is added hidden unless either flag is
        // set. The hidden row is still registered in the maps, so its EditText text stays readable
        // by index.
        if (mInputDataType == 16 && !mRfAntDataFlag && !mDiagSetFlag) {
            viewLinear.setVisibility(View.GONE);
        }

        EditText viewEdit = new EditText(mContext);
        viewEdit.setText(dataString);

        final EditText finalViewEdit = viewEdit;

        // Called before the row is attached and before any listener is added.
        onInputItemFormatViewUpdateIgnoreAdd("Edit view init");

        viewLinear.addView(viewEdit);
        onMainInputLayoutAdd(idx, viewLinear);

        // The text listener only logs; when the field loses focus its value is packed into the
        // input bytes (with the range check of its type).
        viewEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                log("InputBaseType onTextChanged, s = " + s + ", start = " + start
                        + ", before = " + before + ", count = " + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                log("InputBaseType afterTextChanged, s = " + finalViewEdit.getText());
            }

        });

        viewEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus){
                log("InputBaseType onFocusChange");
                if (hasFocus) {
                    log("InputBaseType is focus, can not update");
                } else {
                    log("InputBaseType is not focus");
                    onInputFormatViewUpdate();
                }
            }
        });

        mMapInputDataEdit.put(idx, viewEdit);
        mMapInputViewData.put(idx, viewLinear);
    }

    /**
     * Output counterpart of the base-type view. Its row is read-only to touch and uses the output
     * hide rule.
     */
    private void onDrawOutputFormatBaseTypeView(int viewIdx, String dataString) {
        log("onDrawOutputFormatBaseTypeView, idx = " + viewIdx + ", dataString = " + dataString);

        if (dataString == null) {
            log("dataString is null");
            return;
        }

        LinearLayout viewLinear = new LinearLayout(mContext);
        viewLinear.setBackgroundColor(Color.parseColor("#AACFE4"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        // Unlike the input side, only mRfAntDataFlag keeps the output row visible here;
        // mDiagSetFlag is not consulted.
        if (mOutputDataType == 16 && !mRfAntDataFlag) {
            viewLinear.setVisibility(View.GONE);
        }

        EditText viewEdit = new EditText(mContext);
        viewEdit.setText(dataString);

        final EditText finalViewEdit = viewEdit;

        onOutputItemFormatViewUpdateIgnoreAdd("Edit view init");

        viewLinear.addView(viewEdit);
        onMainOutputLayoutAdd(viewIdx, viewLinear);

        // Output values cannot take focus from a touch, so the user cannot edit them by tapping.
        // The text is only set by code.
        viewEdit.setFocusableInTouchMode(false);
        viewEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                log("OutputBaseType onTextChanged, s = " + s + ", start = " + start
                        + ", before = " + before + ", count = " + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                log("OutputBaseType afterTextChanged, s = " + finalViewEdit.getText());
            }

        });

        viewEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus){
                log("OutputBaseType onFocusChange");
                if (hasFocus) {
                    log("OutputBaseType is focus, can not update");
                } else {
                    log("OutputBaseType is not focus");
                }
            }
        });

        mMapOutputDataEdit.put(viewIdx, viewEdit);
        mMapOutputViewData.put(viewIdx, viewLinear);
    }

    /**
     * Same as the base-type view, but never hidden, whatever the data type or flags.
     */
    private void onDrawInputFormatCountView(int idx, String dataString) {
        log("onDrawInputFormatCountView, idx = " + idx + ", dataString = " + dataString);

        if (dataString == null) {
            log("dataString is null");
            return;
        }

        LinearLayout viewLinear = new LinearLayout(mContext);
        viewLinear.setBackgroundColor(Color.parseColor("#A4DAF9"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        EditText viewEdit = new EditText(mContext);
        viewEdit.setText(dataString);

        final EditText finalViewEdit = viewEdit;

        onInputItemFormatViewUpdateIgnoreAdd("Edit view init");

        viewLinear.addView(viewEdit);
        onMainInputLayoutAdd(idx, viewLinear);

        viewEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                log("InputCount onTextChanged, s = " + s + ", start = " + start
                        + ", before = " + before + ", count = " + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                log("InputCount afterTextChanged, s = " + finalViewEdit.getText());
            }

        });

        viewEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus){
                log("InputCount onFocusChange");
                if (hasFocus) {
                    log("InputCount is focus, can not update");
                } else {
                    log("InputCount is not focus");
                }
            }
        });

        mMapInputDataEdit.put(idx, viewEdit);
        mMapInputViewData.put(idx, viewLinear);
    }

    /**
     * Output counterpart of the count view. The parameter named temp is the view index.
     */
    private void onDrawOutputFormatCountView(int temp, String dataString) {
        log("onDrawOutputFormatCountView, idx = " + temp + ", dataString = " + dataString);

        if (dataString == null) {
            log("dataString is null");
            return;
        }

        LinearLayout viewLinear = new LinearLayout(mContext);
        viewLinear.setBackgroundColor(Color.parseColor("#AACFE4"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        EditText viewEdit = new EditText(mContext);
        viewEdit.setText(dataString);

        final EditText finalViewEdit = viewEdit;

        onOutputItemFormatViewUpdateIgnoreAdd("Edit view init");

        viewLinear.addView(viewEdit);
        onMainOutputLayoutAdd(temp, viewLinear);

        // As with output base rows, touch cannot focus this field.
        viewEdit.setFocusableInTouchMode(false);
        viewEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                log("OutputCount onTextChanged, s = " + s + ", start = " + start
                        + ", before = " + before + ", count = " + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                log("OutputCount afterTextChanged, s = " + finalViewEdit.getText());
            }

        });

        viewEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus){
                log("OutputCount onFocusChange");
                if (hasFocus) {
                    log("OutputCount is focus, can not update");
                } else {
                    log("OutputCount is not focus");
                }
            }
        });

        mMapOutputDataEdit.put(temp, viewEdit);
        mMapOutputViewData.put(temp, viewLinear);
    }

    /*
     * Loop-end format input-data(loop count) view
     *
     * Return: true  draw successfully
     *         false draw fail
     */
    private boolean onDrawInputFormatLoopEndView() {
        log("onDrawInputFormatLoopEndView");

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return false;
        }

        // Drawing happens only once. If the row or either button already exists, the method
        // returns false without adding anything, and keeps doing so until these fields are reset.
        if (mInputLayoutLoopEnd != null) {
            log("mInputLayoutLoopEnd is null");
            return false;
        }

        if (mInputBtnLoopEndAdd != null) {
            log("mInputBtnLoopEndAdd is null");
            return false;
        }

        if (mInputBtnLoopEndDel != null) {
            log("mInputBtnLoopEndDel is null");
            return false;
        }

        mInputLayoutLoopEnd = new LinearLayout(mContext);

        mInputLayoutLoopEnd.setBackgroundColor(Color.parseColor("#A4DAF9"));
        mInputLayoutLoopEnd.setOrientation(LinearLayout.HORIZONTAL);

        // Each button is created only when its bound allows it, so a button field can stay null
        // while the row itself exists.
        if (mLoopEndCurNum < (mInputLoopEndTypeMax - 1)) {
            mInputBtnLoopEndAdd = new Button(mContext);
            mInputBtnLoopEndAdd.setText(mContext.getResources().getString(R.string.loopEndAdd));
            mInputBtnLoopEndAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only increments the counter; the button stays on screen and can be clicked
                    // again.
                    mLoopEndCurNum += 1;
                    log("Input loop end add, mLoopEndCurNum = " + mLoopEndCurNum);
                }
            });
            mInputLayoutLoopEnd.addView(mInputBtnLoopEndAdd);
        }

        if (mLoopEndCurNum > mInputLoopEndTypeMin) {
            mInputBtnLoopEndDel = new Button(mContext);
            mInputBtnLoopEndDel.setText(mContext.getResources().getString(R.string.loopEndDel));
            mInputBtnLoopEndDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only decrements the counter; the button stays on screen and can be clicked
                    // again.
                    mLoopEndCurNum -= 1;
                    log("Input loop end del, mLoopEndCurNum = " + mLoopEndCurNum);
                }
            });
            mInputLayoutLoopEnd.addView(mInputBtnLoopEndDel);
        }

        // The row is appended after whatever rows were added before it, so its position depends on
        // the order of draw calls.
        mLayoutMain.addView(mInputLayoutLoopEnd);

        return true;
    }

    /*
     * Loop-end format output-data(loop count) view
     *
     * Return: true  draw successfully
     *         false draw fail
     */
    private boolean onDrawOutputFormatLoopEndView() {
        log("onDrawOutputFormatLoopEndView");

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return false;
        }

        if (mOutputLayoutLoopEnd != null) {
            log("mOutputLayoutLoopEnd is null");
            return false;
        }

        if (mOutputBtnLoopEndAdd != null) {
            log("mOutputBtnLoopEndAdd is null");
            return false;
        }

        if (mOutputBtnLoopEndDel != null) {
            log("mOutputBtnLoopEndDel is null");
            return false;
        }

        mOutputLayoutLoopEnd = new LinearLayout(mContext);

        mOutputLayoutLoopEnd.setBackgroundColor(Color.parseColor("#AACFE4"));
        mOutputLayoutLoopEnd.setOrientation(LinearLayout.HORIZONTAL);

        // Uses the output maximum, with the same max-minus-one limit as the input view.
        if (mLoopEndCurNum < (mOutputLoopEndTypeMax - 1)) {
            mOutputBtnLoopEndAdd = new Button(mContext);
            mOutputBtnLoopEndAdd.setText(mContext.getResources().getString(R.string.loopEndAdd));
            mOutputBtnLoopEndAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoopEndCurNum += 1;
                    log("Output loop end add, mLoopEndCurNum = " + mLoopEndCurNum);
                }
            });
            mOutputLayoutLoopEnd.addView(mOutputBtnLoopEndAdd);
        }

        if (mLoopEndCurNum > mOutputLoopEndTypeMin) {
            mOutputBtnLoopEndDel = new Button(mContext);
            mOutputBtnLoopEndDel.setText(mContext.getResources().getString(R.string.loopEndDel));
            mOutputBtnLoopEndDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoopEndCurNum -= 1;
                    log("Output loop end del, mLoopEndCurNum = " + mLoopEndCurNum);
                }
            });
            mOutputLayoutLoopEnd.addView(mOutputBtnLoopEndDel);
        }

        mLayoutMain.addView(mOutputLayoutLoopEnd);

        return true;
    }

    /*
     * Return: true  draw successfully
     *         false draw fail
     */
    private boolean onDrawInputFormatEnumView(int idx, String[] enumString, String dataString, int show_mask) {
        // Returns false only for a null enum array, a null dataString or a blank entry. Otherwise
        // it always draws and registers the spinner.
        log("onDrawInputFormatEnumView, idx = " + idx + ", dataString = " + dataString + ", show_mask = " + show_mask);

        boolean setSelFlag = false;

        int i = 0;
        int j = 0;
        if (enumString == null) {
            log("enumString is null");
            return false;
        }

        if (dataString == null) {
            log("dataString is null");
            return false;
        }

        String spnStrNew = null;
        String valStr = null;
        // Matching is by exact string equality between dataString and each entry's value string,
        // and the first match wins. If the second entry's value equals dataString, index 1 is
        // selected. With no match, index 0 is used.
        for (i = 0; i < enumString.length; i++) {
            spnStrNew = enumString[i].trim(); // Blank maybe in the front
            // A single entry that is empty after trimming rejects the whole enum, so the caller
            // draws a plain edit view instead.
            if (spnStrNew == null || (spnStrNew != null && spnStrNew.isEmpty())) {//Enum string is invalid
                log("spnStrNew is invalid, spnStrNew = " + spnStrNew);
                return false;
            }

            valStr = onGetEnumValueString(spnStrNew);
            tmpLog("dataString = " + dataString + ", valStr = " + valStr + ", i = " + i);
            if (dataString.equals(valStr)) {
                log("find it, dataString = " + dataString + ", valStr = " + valStr + ", i = " + i);
                j = i;
                setSelFlag = true;
                break;
            }

        }

        // Edit flag of the show mask
        if ((show_mask & 2) != 0) {
            log("init spiner view");
            setSelFlag = true;
        }

        // j starts at 0, so when nothing matched the selection is the first entry whether or not
        // the mask bit was set.
        if (!setSelFlag) {
            log("not find the enum string for this enum value, will use 0");
            j = 0;
        }

        // Enum view for input data
        LinearLayout viewLinear = new LinearLayout(mContext);

        viewLinear.setBackgroundColor(Color.parseColor("#A4DAF9"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        Spinner spiner = new Spinner(mContext);
        viewLinear.addView(spiner);
        final Spinner stringSpiner = spiner;
        onMainInputLayoutAdd(idx, viewLinear);

        // The adapter shows the untrimmed entries, so leading blanks remain visible in the spinner
        // even though matching used the trimmed text.
        final ArrayAdapter adapter = new ArrayAdapter(mContext,
                android.R.layout.simple_spinner_item, enumString);

        spiner.setAdapter(adapter);

        onInputItemFormatViewUpdateIgnoreAdd("Enum view init");

        // The initial selection is applied before the listener is attached.
        spiner.setSelection(j, true);
        spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                log("onItemSelected, select data string = " + stringSpiner.getSelectedItem().toString()
                        + ", index = " + stringSpiner.getSelectedItemPosition());
                onInputFormatViewUpdate();
            }

            public void onNothingSelected(AdapterView<?> parent) {
                log("onNothingSelected, do nothing.");
            }
        });

        // The spinner is registered under the same index map as bool views, so readers must tell
        // enum and bool elements apart by index.
        mMapInputDataEnum.put(idx, spiner);
        mMapInputViewData.put(idx, viewLinear);

        return true;
    }

    /**
     * Draws a read-only spinner for an enum output field and selects the entry whose value string
     * equals strData. Returns false only on null input or an empty entry, before any view is
     * created.
     */
    private boolean onDrawOutputFormatEnumView(int idx, String[] enumString, String strData, int show_mask)
    {
        log("onDrawOutputFormatEnumView, idx = " + idx + ", dataString = " + strData
            + ", show_mask = " + show_mask);
        if(enumString == null) {
            log("enumString is null");
            return false;
        }
        if(strData == null) {
            log("dataString is null");
            return false;
        }

        boolean find = false;
        int position = 0;
        for(int i = 0; i < enumString.length; i++)
        {
            String strEnumFormatVal = enumString[i];
            // An entry that trims to nothing rejects the whole enum list.
            strEnumFormatVal = strEnumFormatVal.trim();

            if(strEnumFormatVal == null || (strEnumFormatVal != null && strEnumFormatVal.isEmpty()))
            {
                log("spnStrNew is invalid, spnStrNew = " + strEnumFormatVal);
                return false;
            }
            String valStr = onGetEnumValueString(strEnumFormatVal);
            tmpLog("dataString = " + strData + ", valStr = " + valStr + ", i = " + i);
            if(strData.equals(valStr))
            {
                log("find it, dataString = " + strData + ", valStr = " + valStr + ", i = " + i);
                find = true;
                position = i;
                break;
            }
        }
        // Bit 0x2 of show_mask only sets find, and find is only used for the log line below. The
        // spinner position still comes from the loop and stays 0 when no entry matched.
        if((show_mask & 0x2) != 0)
        {
            log("init spiner view");
            find = true;
        }
        if(find == false)
        {
            log("not find the enum string for this enum value, will use 0");
        }

        LinearLayout ll_output_item_format = new LinearLayout(mContext);
        ll_output_item_format.setBackgroundColor(Color.parseColor("#AACFE4"));
        ll_output_item_format.setOrientation(LinearLayout.HORIZONTAL);

        final Spinner sp = new Spinner(mContext);
        ll_output_item_format.addView(sp);
        onMainOutputLayoutAdd(idx, ll_output_item_format);

        ArrayAdapter adapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, enumString);
        sp.setAdapter(adapter);

        onOutputItemFormatViewUpdateIgnoreAdd("Enum view init");
        // Without a match, position is still 0, so the first entry is shown.
        sp.setSelection(position, true);
        // Disabled because output values are shown, not edited.
        sp.setEnabled(false);
        sp.setTag(idx);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int idx = (int)sp.getTag();
                Spinner spinNew = (Spinner) mMapOutputDataEnum.get(idx);
                int curPosition = spinNew.getSelectedItemPosition();
                log("onItemSelected, idx = " + idx + ", id = " + id + ", position = " + position + ", curPosition = " + curPosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                tmpLog("onNothingSelected");
            }
        });
        mMapOutputDataEnum.put(idx, sp);
        mMapOutputViewData.put(idx, ll_output_item_format);
        return true;
    }

    /**
     * Draws one row per bitmask entry for an input field. Each row has a checkbox set from the
     * matching bit of valString and the entry's description. Only data types 6 to 9 and a positive
     * bit_size are accepted. Bit positions must be unique and below bit_size.
     */
    private boolean onDrawInputFormatBitmaskView(int idx, String[] bitmaskString, int type, String valString, int bit_size, int show_mask)
    {
        log("onDrawInputFormatBitmaskView, idx = " + idx + ", dataType = " + type + ", dataString = " + valString
            + ", bitSize = " + bit_size + ", show_mask = " + show_mask);
        if(bitmaskString == null) {
            log("bitmaskString is null");
            return false;
        }
        if(valString == null) {
            log("dataString is null");
            return false;
        }
        if(bit_size <= 0) {
            log("bitSize <= 0");
            return false;
        }
        if (type != 6 &&
                type != 7 &&
                type != 8 &&
                type != 9) {
            log("dataType is invalid");
            return false;
        }
        // All bits are read from this one parsed value.
        long valLong = onGetLongFromString(valString);
        log("bitmaskVal = " + valLong);

        List<Short> tempBitPosList = new ArrayList<>();
        List<CheckBox> checkBoxList = new ArrayList<>();
        List<TextView> textViewList = new ArrayList<>();
        List<LinearLayout> linearLayoutList = new ArrayList<>();

        for(int i = 0; i < bitmaskString.length; i++)
        {
            String strFormatVal = bitmaskString[i];
            tmpLog("str[" + i + "] = " + strFormatVal);
            strFormatVal = strFormatVal.trim();
            if(strFormatVal == null || (strFormatVal != null && strFormatVal.isEmpty()))
            {
                log("invalid bitmaskString[" + i + "] = " + strFormatVal);
                return false;
            }
            String strBitPos = onGetBitPosString(strFormatVal);

            short sBitPos = onGetShortFromString(strBitPos, 0);

            // With bit_size 8, positions 0 to 7 pass and 8 fails. Any rejected entry aborts the
            // whole view, not just that row.
            if(sBitPos >= bit_size || sBitPos < 0)
            {
                log("bitmaskString[" + i + "] = " + strFormatVal);
                log("invalid bitPos[" + i + "] = " + sBitPos);
                return false;
            }
            // Two entries naming the same bit abort the view.
            if(onBitListValueCheckDuplicate(sBitPos, tempBitPosList) == false)
            {
                log("bitmaskString[" + i + "] = " + strFormatVal);
                log("invalid bitPos[" + i + "] = " + sBitPos);
                return false;
            }
            else {
                tempBitPosList.add(sBitPos);
            }
            byte tempBitVal = onGetBitValueByBitPos(valLong, sBitPos);
            // A single bit can only read back as 0 or 1; any other value aborts.
            if(tempBitVal != 0 && 1 != tempBitVal)
            {
                log("bitmaskString[" + i + "] = " + strFormatVal);
                log("invalid bitVal[" + i + "] = " + tempBitVal);
                return false;
            }
            String strBitDesc = onGetBitDescString(strFormatVal);
            if(strBitDesc == null || (strBitDesc != null && strFormatVal.isEmpty()))
            {
                log("bitmaskString[" + i + "] = " + strFormatVal);
                log("invalid bitDes[" + i + "] = " + strBitDesc);
                return false;
            }

            //新控件
            LinearLayout ll_new_bitmask_item = new LinearLayout(mContext);
            ll_new_bitmask_item.setBackgroundColor(Color.parseColor("#A4DAF9"));
            ll_new_bitmask_item.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            //设置LinearLayout高度及其他属性
            params.height = 120;
            ll_new_bitmask_item.setLayoutParams(params);

            final CheckBox cb = new CheckBox(mContext);
            // The listener is attached before setChecked below, so a row whose bit is set fires
            // onMainInputViewPartUpdate once while the view is still being built; an unset bit
            // leaves the box unchanged and fires nothing. Moving the listener after setChecked
            // removes that call.
            cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onInputFormatViewUpdate();
                }
            });
            boolean checked = false;
            if(tempBitVal == 0)
            {
                checked = false;
            }
            else {
                checked = true;
            }
            cb.setChecked(checked);
            checkBoxList.add(cb);
            ll_new_bitmask_item.addView(cb);

            TextView tv = new TextView(mContext);
            tv.setText(strBitDesc);
            textViewList.add(tv);
            ll_new_bitmask_item.addView(tv);
            linearLayoutList.add(ll_new_bitmask_item);
            //把新控件添加到内层Layout中
            onMainInputLayoutAdd(idx, ll_new_bitmask_item);
        }
        // The three lists are index-aligned with the accepted entries, in the order of
        // bitmaskString.
        mMapInputBitCheck.put(idx, checkBoxList);
        mMapInputBitDesc.put(idx, textViewList);
        mMapInputBitLayt.put(idx, linearLayoutList);

        return true;
    }

    /**
     * Same parsing and checks as the input version, but rows go to the output layout and their
     * checkboxes are read-only.
     */
    private boolean onDrawOutputFormatBitmaskView(int idx, String[] bitmaskString, int type, String valString, int bit_size, int show_mask)
    {
        log("onDrawOutputFormatBitmaskView, idx = " + idx + ", dataType = " + type + ", dataString = " + valString
                + ", bitSize = " + bit_size + ", show_mask = " + show_mask);
        if(bitmaskString == null) {
            log("bitmaskString is null");
            return false;
        }
        if(valString == null) {
            log("dataString is null");
            return false;
        }
        if(bit_size <= 0) {
            log("bitSize <= 0");
            return false;
        }
        if (type != 6 &&
                type != 7 &&
                type != 8 &&
                type != 9) {
            log("dataType is invalid");
            return false;
        }
        long valLong = onGetLongFromString(valString);
        log("bitmaskVal = " + valLong);

        List<Short> tempBitPosList = new ArrayList<>();
        List<CheckBox> checkBoxList = new ArrayList<>();
        List<TextView> textViewList = new ArrayList<>();
        List<LinearLayout> linearLayoutList = new ArrayList<>();

        for(int i = 0; i < bitmaskString.length; i++)
        {
            String strFormatVal = bitmaskString[i];
            tmpLog("str[" + i + "] = " + strFormatVal);
            strFormatVal = strFormatVal.trim();
            if(strFormatVal == null || (strFormatVal != null && strFormatVal.isEmpty()))
            {
                log("invalid bitmaskString[" + i + "] = " + strFormatVal);
                return false;
            }
            String strBitPos = onGetBitPosString(strFormatVal);
            short sBitPos = onGetShortFromString(strBitPos, 0);

            if(sBitPos >= bit_size || sBitPos < 0)
            {
                log("bitmaskString[" + i + "] = " + strFormatVal);
                log("invalid bitPos[" + i + "] = " + sBitPos);
                return false;
            }
            if(onBitListValueCheckDuplicate(sBitPos, tempBitPosList) == false)
            {
                log("bitmaskString[" + i + "] = " + strFormatVal);
                log("invalid bitPos[" + i + "] = " + sBitPos);
                return false;
            }
            else {
                tempBitPosList.add(sBitPos);
            }
            byte tempBitVal = onGetBitValueByBitPos(valLong, sBitPos);
            if(tempBitVal != 0 && 1 != tempBitVal)
            {
                log("bitmaskString[" + i + "] = " + strFormatVal);
                log("invalid bitVal[" + i + "] = " + tempBitVal);
                return false;
            }
            String strBitDesc = onGetBitDescString(strFormatVal);
            if(strBitDesc == null || (strBitDesc != null && strFormatVal.isEmpty()))
            {
                log("bitmaskString[" + i + "] = " + strFormatVal);
                log("invalid bitDes[" + i + "] = " + strBitDesc);
                return false;
            }

            //新控件
            LinearLayout ll_new_bitmask_item = new LinearLayout(mContext);
            ll_new_bitmask_item.setBackgroundColor(Color.parseColor("#AACFE4"));
            ll_new_bitmask_item.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            //设置LinearLayout高度及其他属性
            params.height = 120;
            ll_new_bitmask_item.setLayoutParams(params);

            final CheckBox cb = new CheckBox(mContext);
            // Output rows are display-only: the box cannot be toggled by the user, and the empty
            // listener means the setChecked call below has no side effect.
            cb.setClickable(false);
            cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Output check boxes are display-only.
                }
            });
            boolean checked = false;
            if(tempBitVal == 0)
            {
                checked = false;
            }
            else {
                checked = true;
            }
            cb.setChecked(checked);
            checkBoxList.add(cb);
            ll_new_bitmask_item.addView(cb);

            TextView tv = new TextView(mContext);
            tv.setText(strBitDesc);
            textViewList.add(tv);
            ll_new_bitmask_item.addView(tv);
            linearLayoutList.add(ll_new_bitmask_item);
            //把新控件添加到内层Layout中
            onMainOutputLayoutAdd(idx, ll_new_bitmask_item);
        }
        mMapOutputBitCheck.put(idx, checkBoxList);
        mMapOutputBitDesc.put(idx, textViewList);
        mMapOutputBitLayt.put(idx, linearLayoutList);

        return true;

    }

    /**
     * Returns the current item's input format split on ':', or null if the main view is not ready,
     * no format is set, a disallowed character appears or nothing is left after splitting.
     */
    private String[] onGetInputFormatStrArray()
    {
        log("onGetInputFormatStrArray");
        if(!isViewInitDone())
        {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return null;
        }
        String strTypeFormat = mStrCurViewInputItemFormat;
        if(strTypeFormat == null)
        {
            log("not support diag command input format");
            return null;
        }

        String strBraTypeFormat = strTypeFormat;
        String strBakTypeFormat = strTypeFormat;

        // Brackets are mapped to parentheses only so the character check below accepts them; the
        // pattern itself lists no brackets.
        strBraTypeFormat = strBraTypeFormat.replace("[", "(");
        strBraTypeFormat = strBraTypeFormat.replace("]", ")");

        // Digits, letters and ( ) , ~ ! . _ : only; a space anywhere fails the whole format.
        String pattern = "[0-9a-zA-Z(),~!._:]*";
        // 创建 Pattern 对象
        Pattern r = Pattern.compile(pattern);
        // 现在创建 matcher 对象
        Matcher m = r.matcher(strBraTypeFormat);
        boolean TypeFormatPatternChk = m.matches();

        if(false == TypeFormatPatternChk)
        {
            log("matches fail, strTypeFormat = " + strBraTypeFormat);
            onUpdateOptStatusView("Invalid char exist in data format of this item.");
            return null;
        }
        // The split uses the original string, so any square brackets survive in the returned
        // entries; only the validation copy had them turned into parentheses. Java drops trailing
        // empty pieces, so ":" or ":::" gives length 0 and is rejected below, while "" gives one
        // empty entry and "a::b" gives three, the middle one empty.
        String[] valStrArray = strTypeFormat.split(":");

        tmpLog("valStrArray.length = " + valStrArray.length);
        if(valStrArray.length <= 0)
        {
            log("valStrArray.length <= 0, bakStrTypeFormat = " + strBakTypeFormat);
            onUpdateOptStatusView("Failed to parse the data format of this item.");
            return null;
        }

        return valStrArray;
    }

    /**
     * Output counterpart of onGetInputFormatStrArray with the same rules and null returns.
     */
    private String[] onGetOutputFormatStrArray()
    {
        log("onGetOutputFormatStrArray");
        if(!isViewInitDone())
        {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return null;
        }
        String strTypeFormat = mStrCurViewOutputItemFormat;
        if(strTypeFormat == null)
        {
            log("not support diag command output format");
            return null;
        }

        String strBraTypeFormat = strTypeFormat;
        String strBakTypeFormat = strTypeFormat;

        strBraTypeFormat = strBraTypeFormat.replace("[", "(");
        strBraTypeFormat = strBraTypeFormat.replace("]", ")");

        String pattern = "[0-9a-zA-Z(),~!._:]*";
        // 创建 Pattern 对象
        Pattern r = Pattern.compile(pattern);
        // 现在创建 matcher 对象
        Matcher m = r.matcher(strBraTypeFormat);
        boolean TypeFormatPatternChk = m.matches();

        if(false == TypeFormatPatternChk)
        {
            log("matches fail, strTypeFormat = " + strBraTypeFormat);
            onUpdateOptStatusView("Invalid char exist in data format of this item.");
            return null;
        }
        String[] valStrArray = strTypeFormat.split(":");

        tmpLog("valStrArray.length = " + valStrArray.length);
        if(valStrArray.length <= 0)
        {
            log("valStrArray.length <= 0, bakStrTypeFormat = " + strBakTypeFormat);
            onUpdateOptStatusView("Failed to parse the data format of this item.");
            return null;
        }

        return valStrArray;
    }
    /**
     * Looks up the default value for an input member of the current item. Returns it trimmed, or
     * null when the view is not ready, an argument is missing or no default is stored.
     */
    private String onGetInputItemMemberDefaultValue(String strDiagCommandMemInput)
    {
        String strVal = null;
        log("onGetInputItemMemberDefaultValue, strDiagCommandMemInput = " + strDiagCommandMemInput);
        if(!isViewInitDone())
        {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return strVal;
        }

        if(strDiagCommandMemInput == null)
        {
            log("strDiagCommandMemInput is null");
            return strVal;
        }

        if (mStrCurViewItem == null)
        {
            log("mStrCurViewItem is null");
            return strVal;
        }
        // The key is the current item name joined directly to the member name with no separator.
        // The same key form is used for the default value, enum and bitmask maps.
        strDiagCommandMemInput = mStrCurViewItem + strDiagCommandMemInput;
        strVal = (String) mMapDiagCommandDefaultValueInput.get(strDiagCommandMemInput);
        log("strVal = " + strVal + " strDiagCommandMem = " + strDiagCommandMemInput);
        if(strVal != null)
            strVal=strVal.trim();
        return strVal;
    }

    /**
     * Output counterpart of onGetInputItemMemberDefaultValue.
     */
    private String onGetOutputItemMemberDefaultValue(String strDiagCommandMemOutput)
    {
        String strVal = null;
        log("onGetOutputItemMemberDefaultValue, strDiagCommandMemOutput = " + strDiagCommandMemOutput);
        if(!isViewInitDone())
        {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return strVal;
        }

        if(strDiagCommandMemOutput == null)
        {
            log("strDiagCommandMemOutput is null");
            return strVal;
        }

        if (mStrCurViewItem == null)
        {
            log("mStrCurViewItem is null");
            return strVal;
        }
        strDiagCommandMemOutput = mStrCurViewItem + strDiagCommandMemOutput;
        strVal = (String) mMapDiagCommandDefaultValueOutput.get(strDiagCommandMemOutput);
        log("strVal = " + strVal + " strDiagCommandMem = " + strDiagCommandMemOutput);
        if(strVal != null)
            strVal=strVal.trim();
        return strVal;
    }

    /**
     * Returns the enum entries of an input member split on ':', or null when the view is not
     * ready, no enum format is stored, a character is disallowed or nothing is left after
     * splitting.
     */
    private String[] onGetInputItemFormatEnumStrArray(String strDiagCommandMemInput)
    {
        tmpLog("onGetInputItemFormatEnumStrArray");
        if(!isViewInitDone())
        {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return null;
        }

        if(strDiagCommandMemInput == null)
        {
            log("strDiagCommandMemInput is null");
            return null;
        }

        if (mStrCurViewItem == null)
        {
            log("mStrCurViewItem is null");
            return null;
        }
        strDiagCommandMemInput = mStrCurViewItem + strDiagCommandMemInput;
        String strEnumFormat = (String) mMapDiagCommandEnumInput.get(strDiagCommandMemInput);
        tmpLog("strEnumFormat = " + strEnumFormat + " strDiagCommandMem = " + strDiagCommandMemInput);
        if(strEnumFormat == null)
        {
            log("not support enum format");
            return null;
        }

        String strBraTypeFormat = strEnumFormat;
        String strBakTypeFormat = strEnumFormat;

        strBraTypeFormat = strBraTypeFormat.replace("[", "(");
        strBraTypeFormat = strBraTypeFormat.replace("]", ")");

        // Unlike the type format, this allows '+' and spaces but rejects '.', '~' and '!'.
        String pattern = "[0-9a-zA-Z- (),+_:]*";
        // 创建 Pattern 对象
        Pattern r = Pattern.compile(pattern);
        // 现在创建 matcher 对象
        Matcher m = r.matcher(strBraTypeFormat);
        boolean EnumFormatPatternChk = m.matches();

        if(false == EnumFormatPatternChk)
        {
            log("matches fail, strEnumFormat = " + strBraTypeFormat);
            onUpdateOptStatusView("Enum format string contains invalid char.");
            return null;
        }
        String[] enumStrArray = strEnumFormat.split(":");

        tmpLog("enumStrArray.length = " + enumStrArray.length);
        if(enumStrArray.length <= 0)
        {
            log("enumStrArray.length <= 0, bakStrEnumFormat = " + strBakTypeFormat);
            onUpdateOptStatusView("Fail to parse the enum format string.");
            return null;
        }

        return enumStrArray;
    }

    /**
     * Output counterpart of onGetInputItemFormatEnumStrArray.
     */
    private String[] onGetOutputItemFormatEnumStrArray(String strDiagCommandMemOutput)
    {
        tmpLog("onGetOutputItemFormatEnumStrArray");
        if(!isViewInitDone())
        {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return null;
        }

        if(strDiagCommandMemOutput == null)
        {
            log("strDiagCommandMemOutput is null");
            return null;
        }

        if (mStrCurViewItem == null)
        {
            log("mStrCurViewItem is null");
            return null;
        }
        strDiagCommandMemOutput = mStrCurViewItem + strDiagCommandMemOutput;
        String strEnumFormat = (String) mMapDiagCommandEnumOutput.get(strDiagCommandMemOutput);
        tmpLog("strEnumFormat = " + strEnumFormat + " strDiagCommandMem = " + strDiagCommandMemOutput);
        if(strEnumFormat == null)
        {
            log("not support enum format");
            return null;
        }

        String strBraTypeFormat = strEnumFormat;
        String strBakTypeFormat = strEnumFormat;

        strBraTypeFormat = strBraTypeFormat.replace("[", "(");
        strBraTypeFormat = strBraTypeFormat.replace("]", ")");

        String pattern = "[0-9a-zA-Z- (),+_:]*";
        // 创建 Pattern 对象
        Pattern r = Pattern.compile(pattern);
        // 现在创建 matcher 对象
        Matcher m = r.matcher(strBraTypeFormat);
        boolean EnumFormatPatternChk = m.matches();

        if(false == EnumFormatPatternChk)
        {
            log("matches fail, strEnumFormat = " + strBraTypeFormat);
            onUpdateOptStatusView("Enum format string contains invalid char.");
            return null;
        }
        String[] enumStrArray = strEnumFormat.split(":");

        tmpLog("enumStrArray.length = " + enumStrArray.length);
        if(enumStrArray.length <= 0)
        {
            log("enumStrArray.length <= 0, bakStrEnumFormat = " + strBakTypeFormat);
            onUpdateOptStatusView("Fail to parse the enum format string.");
            return null;
        }

        return enumStrArray;
    }

    /**
     * Returns the bitmask entries of an input member, checked with the same character set as enum
     * formats. A character failure reports the same message as a parse failure.
     */
    private String[] onGetInputItemFormatBitmaskStrArray(String strDiagCommandMemInput)
    {
        tmpLog("onGetInputItemFormatBitmaskStrArray");
        if(!isViewInitDone())
        {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return null;
        }

        if(strDiagCommandMemInput == null)
        {
            log("strDiagCommandMemInput is null");
            return null;
        }

        if (mStrCurViewItem == null)
        {
            log("mStrCurViewItem is null");
            return null;
        }
        strDiagCommandMemInput = mStrCurViewItem + strDiagCommandMemInput;
        String strBitmaskFormat = (String) mMapDiagCommandBitmaskInput.get(strDiagCommandMemInput);
        tmpLog("strBitmaskFormat = " + strBitmaskFormat + " strDiagCommandMem = " + strDiagCommandMemInput);
        if(strBitmaskFormat == null)
        {
            log("not support bitmask format");
            return null;
        }

        String strBraTypeFormat = strBitmaskFormat;
        String strBakTypeFormat = strBitmaskFormat;
        strBraTypeFormat = strBraTypeFormat.replace("[", "(");
        strBraTypeFormat = strBraTypeFormat.replace("]", ")");

        String pattern = "[0-9a-zA-Z- (),+_:]*";
        // 创建 Pattern 对象
        Pattern r = Pattern.compile(pattern);
        // 现在创建 matcher 对象
        Matcher m = r.matcher(strBraTypeFormat);
        boolean EnumFormatPatternChk = m.matches();

        if(false == EnumFormatPatternChk)
        {
            log("matches fail, strBitmaskFormat = " + strBraTypeFormat);
            onUpdateOptStatusView("Fail to parse the bitmask format string.");
            return null;
        }
        String[] bitmaskStrArray = strBitmaskFormat.split(":");

        tmpLog("bitmaskStrArray.length = " + bitmaskStrArray.length);
        if(bitmaskStrArray.length <= 0)
        {
            log("bitmaskStrArray.length <= 0, bakStrBitmaskFormat = " + strBakTypeFormat);
            onUpdateOptStatusView("Fail to parse the bitmask format string.");
            return null;
        }

        return bitmaskStrArray;
    }

    /**
     * Output counterpart of onGetInputItemFormatBitmaskStrArray.
     */
    private String[] onGetOutputItemFormatBitmaskStrArray(String strDiagCommandMemOutput)
    {
        tmpLog("onGetOutputItemFormatBitmaskStrArray");
        if(!isViewInitDone())
        {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return null;
        }

        if(strDiagCommandMemOutput == null)
        {
            log("strDiagCommandMemOutput is null");
            return null;
        }

        if (mStrCurViewItem == null)
        {
            log("mStrCurViewItem is null");
            return null;
        }
        strDiagCommandMemOutput = mStrCurViewItem + strDiagCommandMemOutput;
        String strBitmaskFormat = (String) mMapDiagCommandBitmaskOutput.get(strDiagCommandMemOutput);
        tmpLog("strBitmaskFormat = " + strBitmaskFormat + " strDiagCommandMem = " + strDiagCommandMemOutput);
        if(strBitmaskFormat == null)
        {
            log("not support bitmask format");
            return null;
        }

        String strBraTypeFormat = strBitmaskFormat;
        String strBakTypeFormat = strBitmaskFormat;
        strBraTypeFormat = strBraTypeFormat.replace("[", "(");
        strBraTypeFormat = strBraTypeFormat.replace("]", ")");

        String pattern = "[0-9a-zA-Z- (),+_:]*";
        // 创建 Pattern 对象
        Pattern r = Pattern.compile(pattern);
        // 现在创建 matcher 对象
        Matcher m = r.matcher(strBraTypeFormat);
        boolean EnumFormatPatternChk = m.matches();

        if(false == EnumFormatPatternChk)
        {
            log("matches fail, strBitmaskFormat = " + strBraTypeFormat);
            onUpdateOptStatusView("Fail to parse the bitmask format string.");
            return null;
        }
        String[] bitmaskStrArray = strBitmaskFormat.split(":");

        tmpLog("bitmaskStrArray.length = " + bitmaskStrArray.length);
        if(bitmaskStrArray.length <= 0)
        {
            log("bitmaskStrArray.length <= 0, bakStrBitmaskFormat = " + strBakTypeFormat);
            onUpdateOptStatusView("Fail to parse the bitmask format string.");
            return null;
        }

        return bitmaskStrArray;
    }

    /**
     * Returns the size a field format declares, or 0 for a null format, an unknown type or a
     * non-numeric size.
     */
    private int onGetItemFormatBitmaskSize(String format)
    {
        int bitSize = 0;
        if(format == null)
        {
            log("onGetItemFormatBitmaskSize, filed is null");
            return bitSize;
        }

        // The checks run in this order and the first hit wins. A format containing both "(uint8,"
        // and "(uint16," yields 8. For the integer types, 8, 16, 32 or 64 comes from the type name
        // alone and any number after the comma is not read.
        if (-1 != format.lastIndexOf("(uint8,"))
        {
            bitSize = 8;
            tmpLog("bitmask size, uint8: " + bitSize);
        }
        else if (-1 != format.lastIndexOf("(uint16,")) {
            bitSize = 16;
            tmpLog("bitmask size, uint16: " + bitSize);
        } else if (-1 != format.lastIndexOf("(uint32,")) {
            bitSize = 32;
            tmpLog("bitmask size, uint32: " + bitSize);
        } else if (-1 != format.lastIndexOf("(uint64,")) {
            bitSize = 64;
            tmpLog("bitmask size, uint64: " + bitSize);
        } else if ((-1 != format.lastIndexOf("(string,")))
        {
            // For string and bytes the size is the text between the last ',' and the last ')',
            // taken as is. For example "(string,12)" gives 12. A non-numeric size returns 0, which
            // the draw methods reject through their bit_size <= 0 check.
            String strSize = format.substring(format.lastIndexOf(",") + 1, format.lastIndexOf(")"));
            boolean validChk = onIsNumber(strSize);
            if (validChk == false) {
                log("strSize is invalid");
                return 0;
            }
            bitSize = Integer.parseInt(strSize);
            tmpLog("substring: " + bitSize);
        }
        else if ((-1 != format.lastIndexOf("(bytes,")))
        {
            String strSize = format.substring(format.lastIndexOf(",") + 1, format.lastIndexOf(")"));
            boolean validChk = onIsNumber(strSize);
            if (validChk == false) {
                log("strSize is invalid");
                return 0;
            }
            bitSize = Integer.parseInt(strSize);
            tmpLog("substring: " + bitSize);
        }
        else {
            log("bitmask size, unknown data type: " + bitSize);
        }
        return bitSize;
    }

    private void onInputBinaryDataViewUpdateIgnoreAdd(String optDesc) {
        if (null == mInputEdtBinaryData) {
            log("onInputBinaryDataViewUpdateIgnoreAdd, mInputEdtBinaryData is null, optDesc = " + optDesc +
                    ", mInputDataViewUpdateIgnore = " + mInputDataViewUpdateIgnore);
            return;
        }

        if (null == optDesc) {
            log("onInputBinaryDataViewUpdateIgnoreAdd, optDesc is null, optDesc = " + optDesc +
                    ", mInputDataViewUpdateIgnore = " + mInputDataViewUpdateIgnore);
            return;
        }

        // The counter is raised before setText, which notifies text watchers synchronously, so
        // those callbacks already see the new count. A null view or null text leaves both the
        // counter and the view unchanged.
        mInputDataViewUpdateIgnore++;
        mInputEdtBinaryData.setText(optDesc);

        log("onInputBinaryDataViewUpdateIgnoreAdd, optDesc = " + optDesc +
                ", mInputDataViewUpdateIgnore = " + mInputDataViewUpdateIgnore);
    }

    private void onOutputBinaryDataViewUpdateIgnoreAdd(String optDesc) {
        if (null == mOutputEdtBinaryData) {
            log("onOutputBinaryDataViewUpdateIgnoreAdd, mOutputEdtBinaryData is null, optDesc = " + optDesc +
                    ", mOutputDataViewUpdateIgnore = " + mOutputDataViewUpdateIgnore);
            return;
        }

        if (null == optDesc) {
            log("onOutputBinaryDataViewUpdateIgnoreAdd, optDesc is null, optDesc = " + optDesc +
                    ", mOutputDataViewUpdateIgnore = " + mOutputDataViewUpdateIgnore);
            return;
        }

        mOutputDataViewUpdateIgnore++;
        mOutputEdtBinaryData.setText(optDesc);

        log("onOutputBinaryDataViewUpdateIgnoreAdd, optDesc = " + optDesc +
                ", mOutputDataViewUpdateIgnore = " + mOutputDataViewUpdateIgnore);
    }

    /**
     * This only raises the counter; no view is changed here.
     */
    private void onInputItemFormatViewUpdateIgnoreAdd(String optDesc) {
        mInputFormatViewUpdateIgnore++;

        log("onInputItemFormatViewUpdateIgnoreAdd, optDesc = " + optDesc +
                ", mInputFormatViewUpdateIgnore = " + mInputFormatViewUpdateIgnore);
    }

    private void onOutputItemFormatViewUpdateIgnoreAdd(String optDesc) {
        mOutputFormatViewUpdateIgnore++;

        log("onOutputItemFormatViewUpdateIgnoreAdd, optDesc = " + optDesc +
                ", mOutputFormatViewUpdateIgnore = " + mOutputFormatViewUpdateIgnore);
    }

    /**
     * Reads the count typed into one of the mapped input views and passes it on together with that
     * view's index. It requires input binary data with a positive length. It returns false if the
     * view is not in the map or its text fails the check.
     */
    final boolean onUpdateInputFormatViewForCountType(EditText edtViewInput) {
        tmpLog("onUpdateInputFormatViewForCountType, mHexOrDec = " + mHexOrDec +
                ", mDelimiter = " + mDelimiter +
                ", mInputBinaryDataLen = " + mInputBinaryDataLen);

        boolean bUpdateRet = false;

        if (null == edtViewInput) {
            log("edtViewInput is null");
            onUpdateOptStatusView("The count-type data update fail.");
            return bUpdateRet;
        }

        if (null == mInputBinaryData) {
            log("mInputBinaryData is null");
            onUpdateOptStatusView("The count-type data update fail.");
            return bUpdateRet;
        }

        if (mInputBinaryDataLen <= 0) {
            log("mInputBinaryDataLen <= 0");
            onUpdateOptStatusView("The count-type data update fail.");
            return bUpdateRet;
        }

        final Set<Integer> changedKeys = mMapInputDataEdit.keySet();
        final Iterator<Integer> listIter = changedKeys.iterator();
        int idx = -1;
        while (listIter.hasNext()) {
            idx = listIter.next();
            EditText inputView = (EditText) mMapInputDataEdit.get(idx);
            // Views are matched by identity, not by their text.
            if (edtViewInput == inputView) {
                String lenString = inputView.getText().toString();
                // Type 8 checks the count as an unsigned int; in hex mode that means at most 8
                // digits.
                if (false == onCheckDataStringValid(lenString, 8, mHexOrDec)) {
                    return bUpdateRet;
                }
                int iCount = onGetIntFromString(lenString, mHexOrDec);

                log("find this count view, idx = " + idx + ", iCount = " + iCount);
                bUpdateRet = onUpdateInputFormatDataForCountType(idx, iCount);

                break;
            }
        }

        return bUpdateRet;
    }

    /**
     * This is the same as the input version, applied to the output data and views.
     */
    final boolean onUpdateOutputFormatViewForCountType(EditText edtViewInput) {
        tmpLog("onUpdateOutputFormatViewForCountType, mHexOrDec = " + mHexOrDec +
                ", mDelimiter = " + mDelimiter +
                ", mOutputBinaryDataLen = " + mOutputBinaryDataLen);

        boolean bUpdateRet = false;

        if (null == edtViewInput) {
            log("edtViewInput is null");
            onUpdateOptStatusView("The count-type data update fail.");
            return bUpdateRet;
        }

        if (null == mOutputBinaryData) {
            log("mOutputBinaryData is null");
            onUpdateOptStatusView("The count-type data update fail.");
            return bUpdateRet;
        }

        if (mOutputBinaryDataLen <= 0) {
            log("mOutputBinaryDataLen <= 0");
            onUpdateOptStatusView("The count-type data update fail.");
            return bUpdateRet;
        }

        final Set<Integer> changedKeys = mMapOutputDataEdit.keySet();
        final Iterator<Integer> listIter = changedKeys.iterator();
        int idx = -1;
        while (listIter.hasNext()) {
            idx = listIter.next();
            EditText outputView = (EditText) mMapOutputDataEdit.get(idx);
            if (edtViewInput == outputView) {
                String lenString = outputView.getText().toString();
                if (false == onCheckDataStringValid(lenString, 8, mHexOrDec)) {
                    return bUpdateRet;
                }
                int iCount = onGetIntFromString(lenString, mHexOrDec);

                log("find this count view, idx = " + idx + ", iCount = " + iCount);
                bUpdateRet = onUpdateOutputFormatDataForCountType(idx, iCount);

                break;
            }
        }

        return bUpdateRet;
    }

    /**
     * Checks one value's text against a data type. Types 2 to 5 are signed byte, short, int and
     * long, and 6 to 9 are the unsigned ones; any other type fails. hexOrDec 1 means hex,
     * otherwise decimal. Every failure reports a status message and returns false.
     */
    private boolean onCheckDataStringValid(String str, int dataType, int hexOrDec) {
        if (null == str) {
            onUpdateOptStatusView("Data of diag command is emtpy.");
            return false;
        }

        Pattern r;

        if ((2 == dataType) || (3 == dataType) || (4 == dataType) || (5 == dataType)) {
            if (0 == hexOrDec) {
                r = Pattern.compile("[0-9-]*");
            } else {
                r = Pattern.compile("[0-9a-fA-F]*");
            }
        } else if ((6 == dataType) || (7 == dataType) ||
                (8 == dataType) || (9 == dataType)) {
            if (0 == hexOrDec) {
                r = Pattern.compile("[0-9]*");
            } else {
                r = Pattern.compile("[0-9a-fA-F]*");
            }
        }else {
            log("onCheckDataStringValid, invalid date type: " + hexOrDec);
            onUpdateOptStatusView("The data type you input is invalid.");
            return false;
        }

        Matcher m = r.matcher(str.trim());
        if (!m.matches()) {
            log("matches error, hexOrDec: " + hexOrDec);
            onUpdateOptStatusView("The data you input contains invalid char.");
            return false;
        }

        // The regex only limits the character set. Parsing with BigDecimal then rejects empty text
        // and misplaced signs such as "-" or "1-2". Hex letters are turned into 1 first so that
        // BigDecimal, which reads decimal only, accepts them.
        try {
            String str_tmp = str;
            if (1 == hexOrDec) {
                str_tmp = str_tmp.replace("A", "1").replace("a", "1");
                str_tmp = str_tmp.replace("B", "1").replace("b", "1");
                str_tmp = str_tmp.replace("C", "1").replace("c", "1");
                str_tmp = str_tmp.replace("D", "1").replace("d", "1");
                str_tmp = str_tmp.replace("E", "1").replace("e", "1");
                str_tmp = str_tmp.replace("F", "1").replace("f", "1");
            }
            new BigDecimal(str_tmp);
        } catch (NumberFormatException e) {
            log("NumberFormatException: " + e);
            e.printStackTrace();
            onUpdateOptStatusView("The data you input contains invalid char.");
            return false;
        } catch (ArithmeticException e) {
            log("ArithmeticException: " + e);
            e.printStackTrace();
            onUpdateOptStatusView("The data you input contains invalid char.");
            return false;
        }

        int lenMax = 8;
        BigDecimal max = BIG_UINT_MAX;
        BigDecimal min = BIG_ZERO;
        int len = str.length();
        String hexMax = "0xFFFFFFFF";
        String decMax = "4294967295";
        String decMin = "0";
        String hexDataString = str.trim();
        String maxString = "The unsigned int is out of range, should be: " + decMin + " ~ " + decMax + ".";

        if ((2 == dataType) || (6 == dataType)) {
            lenMax = 2;
            max = BIG_BYTE_MAX;
            min = BIG_BYTE_MIN;
            maxString = "The signed byte is out of range, should be: " + BIG_BYTE_MIN + " ~ " + BIG_BYTE_MAX + ".";
            if (6 == dataType) {
                max = BIG_UBYTE_MAX;
                min = BIG_ZERO;
                hexMax = "0xFF";
                decMax = "255";
                decMin = "0";
                maxString = "The unsigned byte is out of range, should be: " + decMin + " ~ " + decMax + ".";
            }
        } else if ((3 == dataType) || (7 == dataType)) {
            lenMax = 4;
            max = BIG_SHORT_MAX;
            min = BIG_SHORT_MIN;
            hexMax = "0x7FFF";
            decMax = "32767";
            decMin = "-32768";
            maxString = "The signed short is out of range, should be: " + decMin + " ~ " + decMax + ".";
            if (7 == dataType) {
                max = BIG_USHORT_MAX;
                min = BIG_ZERO;
                hexMax = "0xFFFF";
                decMax = "65535";
                decMin = "0";
                maxString = "The unsigned short is out of range, should be: " + decMin + " ~ " + decMax + ".";
            }
        } else if ((4 == dataType) || (8 == dataType)) {
            lenMax = 8;
            max = BIG_INT_MAX;
            min = BIG_INT_MIN;
            hexMax = "0x7FFFFFFF";
            decMax = "2147483647";
            decMin = "-2147483648";
            maxString = "The signed int is out of range, should be: " + decMin + " ~ " + decMax + ".";
            if (8 == dataType) {
                max = BIG_UINT_MAX;
                min = BIG_ZERO;
                hexMax = "0xFFFFFFFF";
                decMax = "4294967295";
                decMin = "0";
                maxString = "The unsigned int is out of range, should be: " + decMin + " ~ " + decMax + ".";
            }
        } else if ((5 == dataType) || (9 == dataType)) {
            lenMax = 16;
            max = BIG_LONG_MAX;
            min = BIG_LONG_MIN;
            hexMax = "0x7FFFFFFFFFFFFFFF";
            decMax = "9223372036854775807";
            decMin = "-9223372036854775808";
            maxString = "The signed long is out of range, should be: " + decMin + " ~ " + decMax + ".";
            if (9 == dataType) {
                lenMax = 16;
                max = BIG_ULONG_MAX;
                min = BIG_ZERO;
                hexMax = "0xFFFFFFFFFFFFFFFF";
                decMax = "18446744073709551615";
                decMin = "0";
                maxString = "The unsigned long is out of range, should be: " + decMin + " ~ " + hexMax + ".";
            }
        }else {
            log("onCheckDataStringRange, invalid date type: " + hexOrDec);
            onUpdateOptStatusView("The data type you input is invalid.");
            return false;
        }

        // Hex input is bounded by digit count alone: 2, 4, 8 or 16 digits. No sign or range check
        // applies, so "FF" passes as a signed byte.
        if (1 == hexOrDec) {
            if (len > lenMax) {
                log("This hex data too large, len = " + len + ", lenMax = " + lenMax + ", data = " + hexDataString);
                onUpdateOptStatusView(maxString);
                return false;
            }
        } else {
            // Decimal input is compared as BigDecimal, so values beyond long, such as the unsigned
            // long maximum, compare exactly.
            BigDecimal data = new BigDecimal(str);

            int flagMax = data.compareTo(max);
            int flagMin = data.compareTo(min);
            if (flagMax > 0) {
                log("This data too large, str = " + str + ", data = " + data + ", flagMax = " + flagMax + ", flagMin = " + flagMin + ", max = " + max + ", min = " + min);
                onUpdateOptStatusView(maxString);
                return false;
            }
            if (flagMin < 0) {
                log("This data too small, str = " + str + ", data = " + data + ", flagMax = " + flagMax + ", flagMin = " + flagMin + ", max = " + max + ", min = " + min);
                onUpdateOptStatusView(maxString);
                return false;
            }
            tmpLog("This data is ok, str = " + str + ", data = " + data + ", flagMax = " + flagMax + ", flagMin = " + flagMin + ", max = " + max + ", min = " + min);
        }

        return true;
    }

    /**
     * Builds a 20-byte buffer from a hex string, taking the last two digits as byte 0, so the
     * value is stored least significant byte first. "1A2B" gives bytes 2B, 1A, 00 and so on. An
     * odd length leaves one digit for the top byte, so "ABC" gives BC, 0A. Digits beyond 40 are
     * dropped from the most significant end. An empty string throws while parsing and yields null.
     */
    private ByteBuffer onGetHexDataBufferFromString(String str, boolean bPrint) {
        if (null == str) {
            log("onGetHexDataBufferFromString, str is null");
            return null;
        }

        String strNew = str.trim();

        final byte[] valStrArray = new byte[20];
        int i = 0;
        int len = strNew.length();
        String str2Int = null;
        int index = 0;
        byte bVal = 0;
        // parse two hex digits at a time, starting from the end of the string
        while (true) {
            if (index + 2 < len) {
                str2Int = strNew.substring(len - 2 - index, len - index);
                if (bPrint)
                    tmpLog("byteStr = " + str2Int);
            } else {
                str2Int = strNew.substring(0, len - index);
                if (bPrint)
                    tmpLog("end, byteStr = " + str2Int);
            }

            try {
                int iVal = Integer.valueOf(str2Int, 16);
                // Each value comes from at most two hex digits, so the cast turns 0x80 to 0xFF
                // into negative bytes. For example, 0xFF becomes -1.
                bVal = (byte) iVal;

                if (bPrint)
                    tmpLog("bVal[" + i + "] = " + bVal + ", iVal = " + iVal + ", byteStr = " + str2Int);
            } catch (NumberFormatException e) {
                log("NumberFormatException, str = " + str);
                log("NumberFormatException: " + e);
                e.printStackTrace();
                onUpdateOptStatusView("The data you input contains invalid char.");
                return null;
            } catch (ArithmeticException e) {
                log("ArithmeticException, str = " + str);
                log("ArithmeticException: " + e);
                e.printStackTrace();
                onUpdateOptStatusView("The data you input contains invalid char.");
                return null;
            }

            valStrArray[i] = bVal;

            i++;
            // Stops after the leftmost pair or once all 20 bytes are filled, whichever comes
            // first.
            if ( ((index + 2) >= len) || (i >= valStrArray.length) )
                break;

            index = index + 2;
        }

        while (i < valStrArray.length) {
            valStrArray[i] = 0;
            i++;
        }

        final ByteBuffer byteffer = ByteBuffer.wrap(valStrArray);
        // Native order only matters for multi-byte reads. On a little-endian device getShort on
        // "1A2B" returns 0x1A2B, since byte 0 holds the low byte.
        byteffer.order(ByteOrder.nativeOrder());

        return byteffer;
    }

    /**
     * These overloads use the shared mHexOrDec and zero-padded hex.
     */
    private String onGetStringByDateType(byte strByte, int isToSigned) {
        return onGetStringByDateType(strByte, isToSigned, true, mHexOrDec, true);
    }

    private String onGetStringByDateType(byte strByte, int isToSigned, boolean bPrint) {
        return onGetStringByDateType(strByte, isToSigned, bPrint, mHexOrDec, true);
    }

    private String onGetStringByDateType(byte strByte, int isToSigned, boolean bPrint, int hexOrDec, boolean bIsAddZero) {
        if (bPrint)
            tmpLog("onGetStringByDateType, byte, val = " + strByte + ", uFlag = " + isToSigned + ", bPrint = " + bPrint + ", hexOrDec = " + hexOrDec + ", fillHexZero = " + bIsAddZero);

        String byteVal = null;
        if (1 == hexOrDec) {
            // Masking with 0xff stops sign extension, so -1 prints as "ff", not "ffffffff". With
            // bIsAddZero a single digit gets a leading zero, and the result is upper-cased.
            byteVal = Integer.toHexString(0xff & strByte);
            if ((1 == byteVal.length()) && (bIsAddZero)) {
                byteVal = "0" + byteVal;
            }

            if (bPrint)
                tmpLog("HEX, strVal = " + byteVal);
        } else {
            byteVal = "" + strByte;
            // This gives the unsigned decimal reading of a negative byte by keeping the low seven
            // bits and adding 128. -1 gives 127 + 128 = 255, and -128 gives 0 + 128 = 128.
            if ((1 == isToSigned) && (strByte < 0)) {
                BigDecimal b1 = BigDecimal.valueOf((byte) (strByte & Byte.MAX_VALUE));
                BigDecimal b2 = b1.add(BigDecimal.valueOf(Byte.MAX_VALUE));
                BigDecimal b3 = b2.add(BigDecimal.valueOf(1));
                byteVal = b3.toString();

                if (bPrint)
                    tmpLog("val < 0, new strVal = " + byteVal);
            }
        }

        if (byteVal != null) {
            return byteVal.toUpperCase();
        }

        return byteVal;
    }

    private byte onGetByteFromString(String str) {
        return onGetByteFromString(str, true);
    }

    private byte onGetByteFromString(String str, boolean bPrint) {
        return onGetByteFromString(str, bPrint, mHexOrDec);
    }

    private byte onGetByteFromString(String str, int hexOrDec) {
        return onGetByteFromString(str, true, hexOrDec);
    }

    /**
     * Null or blank text gives 0.
     */
    private byte onGetByteFromString(String str, boolean bPrint, int hexOrDec) {
        if (bPrint)
            tmpLog("onGetByteFromString, byte, strIn = " + str + ", bPrint = " + bPrint + ", hexOrDec = " + hexOrDec);

        byte val = 0x0;
        if (null == str) {
            tmpLog("strIn is null, return 0");
            return val;
        }

        String hexDataString = str.trim();
        if ("".equals(hexDataString)) {
            tmpLog("str is empty, return 0");
            return val;
        }

        // In hex mode the first buffer byte holds the last two digits, so "1FF" yields 0xFF, which
        // is -1.
        if (1 == hexOrDec) {
            ByteBuffer buffer = onGetHexDataBufferFromString(hexDataString, bPrint);
            if (null != buffer)
                val = buffer.get();
            else
                val = 0x0;
        } else {
            // byteValue keeps the low eight bits, so "255" yields -1 and "256" yields 0.
            // Non-numeric text throws NumberFormatException from BigDecimal here, since nothing
            // catches it.
            val = (new BigDecimal(hexDataString)).byteValue();
        }

        if (bPrint)
            tmpLog("val = " + val);

        return val;
    }

    /**
     * Checks a list of byte values separated by spaces or commas and returns each byte as signed
     * decimal text. Null or empty input reports a status message and returns null. Text that is
     * only blanks gives no bytes.
     */
    private String[] onGetStrBytesFromString(String strIn, int uFlag) {
        log("onGetStrBytesFromString");
        log("dataString = " + strIn);

        if (null == strIn) {
            onUpdateOptStatusView("Data of diag command is emtpy.");
            return null;
        } else {
            if (strIn.isEmpty()) {
                onUpdateOptStatusView("Data of diag command is emtpy.");
                return null;
            }
        }

        log("mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter);

        Pattern r;
        // With mDelimiter 0 commas are allowed too. In decimal mode '-' is allowed so that signed
        // bytes can be entered.
        if (0 == mHexOrDec) {
            if (0 == mDelimiter) {
                r = Pattern.compile("[0-9-, ]*");
            } else {
                r = Pattern.compile("[0-9- ]*");
            }
        } else {
            if (0 == mDelimiter) {
                r = Pattern.compile("[0-9a-fA-F, ]*");
            } else {
                r = Pattern.compile("[0-9a-fA-F ]*");
            }
        }

        Matcher m = r.matcher(strIn);
        if (!m.matches()) {
            onUpdateOptStatusView("Data format invalid, refer to the initial specification.");
            return null;
        }

        // Commas become spaces so both delimiters split the same way. Runs of spaces leave empty
        // tokens, which are skipped below.
        String strNewValue = strIn.replace(",", " ").trim();

        log("strNewValue = " + strNewValue);
        String[] valStrArray = strNewValue.split(" ");
        log("valStrArray.length = " + valStrArray.length);
        if (0 >= valStrArray.length) {
            log("0 >= valStrArray.length");
            onUpdateOptStatusView("Data length is mismatch.");
            return null;
        }

        final byte[] byteArray = new byte[valStrArray.length];
        final int[] b_isToSigned = new int[valStrArray.length];

        int i = 0;
        int b_i = 0;
        String strByte = null;
        while (i < valStrArray.length) {
            strByte = valStrArray[i].trim();

            // Logging is limited to the first mDataPrintMaxNum tokens.
            if (i < mDataPrintMaxNum) {
                log("valStrArray[" + i + "] = " + valStrArray[i]);
                log("strByte = " + strByte);
            }

            if ("".equals(strByte)) {
                log("skip empty string");
            } else {

                // A token is accepted if it fits either an unsigned or a signed byte. Flag 1 marks
                // values in the unsigned range, including 0 to 127, and 0 marks negatives. One
                // failing token rejects the whole list.
                if ((true == onCheckDataStringValid(strByte, 6, mHexOrDec)) ||
                        (true == onCheckDataStringValid(strByte, 2, mHexOrDec))) {
                    if (true == onCheckDataStringValid(strByte, 6, mHexOrDec))
                        b_isToSigned[b_i] = 1;
                    else if (true == onCheckDataStringValid(strByte, 2, mHexOrDec))
                        b_isToSigned[b_i] = 0;

                    final byte byteffer_val = onGetByteFromString(strByte, false);
                    log("byteffer_val = " + byteffer_val);

                    if (i < mDataPrintMaxNum)
                        log("byte = " + byteffer_val);

                    byteArray[b_i] = byteffer_val;
                    b_i++;
                } else {
                    log("onCheckDataStringValid fail, strByte = " + strByte);
                    onUpdateOptStatusView("Data byte is out of range, should be 0 ~ 255.");
                    return null;
                }
            }
            i++;
        }

        // The checked bytes go on as signed decimal text, the form the callers' lists hold.
        String[] strBytes = new String[b_i];
        for (int j = 0; j < b_i; j++) {
            strBytes[j] = "" + byteArray[j];
        }
        return strBytes;
    }

    /**
     * ByteBuffer.wrap starts big-endian, so 0x01020304 becomes {1, 2, 3, 4}. This is the reverse
     * of the layout built by onGetHexDataBufferFromString.
     */
    private byte[] onGetBytesFromInt(int iVal) {
        byte[] byteArray = new byte[4];

        final ByteBuffer byteffer = ByteBuffer.wrap(byteArray);
        byteffer.putInt(iVal);

        return byteArray;
    }

    private String onGetStringByDateType(short strShort, int uFlag) {
        tmpLog("onGetStringByDateType, short, val = " + strShort + ", uFlag = " + uFlag);

        String shortVal = null;
        if (1 == mHexOrDec) {
            shortVal = Integer.toHexString(0xffff & strShort);
            tmpLog("HEX, strVal = " + shortVal);
        } else {
            shortVal = "" + strShort;
            // This is the same unsigned reading as for bytes, using 15 bits: -1 gives 32767 +
            // 32768 = 65535. Hex output here is not zero-padded.
            if ((1 == uFlag) && (strShort < 0)) {
                short s_byte = (short) (strShort & Short.MAX_VALUE);
                BigDecimal b1 = BigDecimal.valueOf(s_byte);
                BigDecimal b2 = b1.add(BigDecimal.valueOf(Short.MAX_VALUE));
                BigDecimal b3 = b2.add(BigDecimal.valueOf(1));
                shortVal = b3.toString();

                tmpLog("val < 0, new strVal = " + shortVal);
            }
        }

        if (shortVal != null) {
            return shortVal.toUpperCase();
        }

        return shortVal;
    }

    private short onGetShortFromString(String str) {
        return onGetShortFromString(str, mHexOrDec);
    }

    private short onGetShortFromString(String str, int hexOrDec) {
        tmpLog("onGetShortFromString, strIn = " + str + ", hexOrDec = " + hexOrDec);

        short val = 0x0;
        if (null == str) {
            tmpLog("strIn is null, return 0");
            return val;
        }

        String hexDataString = str.trim();
        if ("".equals(hexDataString)) {
            tmpLog("str is empty, return 0");
            return val;
        }

        // Reads bytes 0 and 1 in native order. On a little-endian device "1234" yields 0x1234.
        if (1 == hexOrDec) {
            ByteBuffer buffer = onGetHexDataBufferFromString(hexDataString, true);
            if (null != buffer)
                val = buffer.getShort();
            else
                val = 0x0;
        } else {
            // shortValue keeps the low 16 bits, so "65535" yields -1.
            val = (new BigDecimal(hexDataString)).shortValue();
        }

        tmpLog("val = " + val);

        return val;
    }

    private String onGetStringByDateType(int val, int uFlag) {
        tmpLog("onGetStringByDateType, int, val = " + val + ", uFlag = " + uFlag);
        String strVal = null;
        BigDecimal bigDecimal = null;

        // Hex ignores uFlag: toHexString already prints the two's-complement bits unsigned, so -1
        // gives "FFFFFFFF" after upper-casing. Any mHexOrDec other than 1 means decimal.
        if (1 == mHexOrDec) {
            strVal = Integer.toHexString(val);
            tmpLog("HEX, strVal = " + strVal);
        } else {
            strVal = val + "";
            if (1 == uFlag) {
                if (val < 0) {
                    // Unsigned view of a negative int: clearing the sign bit and adding 2^31
                    // (MAX_VALUE + 1) yields val + 2^32. Example: -1 -> 2147483647 + 2147483647 +
                    // 1 = 4294967295.
                    bigDecimal = BigDecimal.valueOf((val & 0x7FFFFFFF));
                    bigDecimal = bigDecimal.add(BigDecimal.valueOf(Integer.MAX_VALUE));
                    bigDecimal = bigDecimal.add(BigDecimal.valueOf(1));

                    strVal = bigDecimal.toString();
                    tmpLog("val < 0, new strVal = " + strVal);
                }
            }
        }

        if (null != strVal) {
            strVal = strVal.toUpperCase();
        }
        return strVal;
    }

    /**
     * iHexOrDec 1 reads hex text through a byte buffer; anything else parses decimal. Null or
     * blank input gives 0.
     */
    private int onGetIntFromString(String strIn, int iHexOrDec) {
        int val = 0;
        tmpLog("onGetIntFromString, strIn = " + strIn + ", iHexOrDec = " + iHexOrDec);

        if (null == strIn) {
            tmpLog("strIn is null, return 0");
            return 0;
        }

        String str = strIn.trim();
        if ("".equals(str)) {
            tmpLog("str is empty, return 0");
            return 0;
        }

        if (1 == iHexOrDec) {
            // A null buffer leaves the result 0. Otherwise the next four bytes are read in the
            // buffer's byte order; fewer than four remaining throws BufferUnderflowException.
            ByteBuffer buffer = onGetHexDataBufferFromString(str, true);
            if (null != buffer) {
                val = buffer.getInt();
            }
        } else {
            // Decimal text goes through BigDecimal, so a fraction is truncated ("3.9" -> 3) and an
            // out-of-range value keeps only its low 32 bits ("4294967295" -> -1). Text that is not
            // a number throws NumberFormatException.
            val = new BigDecimal(str).intValue();
        }

        tmpLog("val = " + val);
        return val;
    }

    private String onGetStringByDateType(long val, int uFlag) {
        return onGetStringByDateType(val, uFlag, mHexOrDec);
    }

    /**
     * format 1 prints hex. uFlag 1 prints negative values unsigned, in decimal only.
     */
    private String onGetStringByDateType(long val, int uFlag, int format) {
        tmpLog("onGetStringByDateType, long, val = " + val + ", uFlag = " + uFlag);
        String strVal = null;
        BigDecimal bigDecimal = null;

        if (1 == format) {
            strVal = Long.toHexString(val);
            tmpLog("HEX, strVal = " + strVal);
        } else {
            strVal = val + "";
            if (1 == uFlag) {
                if (val < 0) {
                    // Same unsigned conversion for long, adding 2^63: -1 -> 9223372036854775807 +
                    // 9223372036854775807 + 1 = 18446744073709551615. BigDecimal is needed because
                    // the result exceeds Long.MAX_VALUE.
                    bigDecimal = BigDecimal.valueOf((val & 0x7FFFFFFFFFFFFFFFL));
                    bigDecimal = bigDecimal.add(BigDecimal.valueOf(Long.MAX_VALUE));
                    bigDecimal = bigDecimal.add(BigDecimal.valueOf(1));

                    strVal = bigDecimal.toString();
                    tmpLog("val < 0, new strVal = " + strVal);
                }
            }
        }

        if (null != strVal) {
            strVal = strVal.toUpperCase();
        }
        return strVal;
    }

    /**
     * Uses the shared mHexOrDec setting.
     */
    private long onGetLongFromString(String strIn) {
        return onGetLongFromString(strIn, mHexOrDec);
    }

    private long onGetLongFromString(String strIn, int hexOrDec) {
        long val = 0;
        tmpLog("onGetLongFromString, strIn = " + strIn + ", hexOrDec = " + hexOrDec);

        if (null == strIn) {
            tmpLog("strIn is null, return 0");
            return 0;
        }

        String str = strIn.trim();
        if ("".equals(str)) {
            tmpLog("str is empty, return 0");
            return 0;
        }

        if (1 == hexOrDec) {
            ByteBuffer buffer = onGetHexDataBufferFromString(str, true);
            if (null != buffer) {
                val = buffer.getLong();
            }
        } else {
            // Same as the int parser but keeps the low 64 bits; "18446744073709551615" -> -1.
            val = new BigDecimal(str).longValue();
        }

        tmpLog("val = " + val);
        return val;
    }

    private boolean onIsNumber(String field) {
        if (null == field) {
            log("onIsNumber, filed is null");
            return false;
        }

        // Digits only, so signs, decimal points and hex letters fail. The '*' also accepts the
        // empty string.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(field);

        if (matcher.matches() == false) {
            tmpLog("onIsNumber, false");
            return false;
        }

        tmpLog("onIsNumber, true");
        return true;
    }

    /**
     * Total byte size of an input field, computed as declared count times element width. Returns 0
     * for null, non-numeric counts or unknown types.
     */
    private int onGetInputDataSize(String filed) {
        int filedSize = 0;
        tmpLog("onGetInputDataSize, filed = " + filed);

        if (null == filed) {
            log("filed is null");
            return 0;
        } else if (-1 != filed.lastIndexOf("(string,no_limit_string)")) {
            // no_limit_string carries no numeric count, so it is handled before parsing: the
            // configured input length, or 65546 while that length is 0.
            filedSize = mInputBinaryDataLen != 0 ? mInputBinaryDataLen : 65546;
            tmpLog("string is no_limit_string, filedSize = " + filedSize);
            return filedSize;
        } else if (-1 != filed.lastIndexOf(".diag_command_count_type!")) {
            tmpLog("diagcommand count type");
            filedSize = 1;
            return filedSize;
        }

        String strType = null;
        String strSize = null;
        int size = 0;
        int typeSize = 0;

        //(uint8,290)/(ReservedBytes,0.90)
        strSize = filed.substring(1 + filed.lastIndexOf(","), filed.lastIndexOf(")"));
        if (!onIsNumber(strSize)) {
            log("strSize is invalid");
            return 0;
        }
        size = Integer.parseInt(strSize);

        // Order matters: lastIndexOf matches anywhere in the field, and "(uint" also matches
        // "(uint8,", so the fixed widths must be tested before the generic branch. Example:
        // "(uint16,4)" -> 4 * 2 = 8 bytes.
        if (-1 != filed.lastIndexOf("(uint8,")
                || -1 != filed.lastIndexOf("(int8,")
                || -1 != filed.lastIndexOf("(bool,")) {
            filedSize = size;
            tmpLog("uint8/int8/bool: " + strSize);
        } else if (-1 != filed.lastIndexOf("(uint16,") || -1 != filed.lastIndexOf("(int16,")) {
            filedSize = size * 2;
            tmpLog("uint16/int16: " + strSize);
        } else if (-1 != filed.lastIndexOf("(uint32,") || -1 != filed.lastIndexOf("(int32,")) {
            filedSize = size * 4;
            tmpLog("uint32/int32: " + strSize);
        } else if (-1 != filed.lastIndexOf("(uint64,") || -1 != filed.lastIndexOf("(int64,")) {
            filedSize = size * 8;
            tmpLog("uint64/int64: " + strSize);
        } else if (-1 != filed.lastIndexOf("(uint") || -1 != filed.lastIndexOf("(int")) {
            // Widths other than 8, 16, 32 and 64 land here; the element width is taken from the
            // digits between the last 't' and the last ')'.
            strType = filed.substring(1+ filed.lastIndexOf("t"), filed.lastIndexOf(")"));
            if (!onIsNumber(strType)) {
                log("eleStrSize is invalid");
                return 0;
            }
            typeSize = Integer.parseInt(strType);
            tmpLog("ReservedBytes: size = " + size + ", typeSize = " + typeSize);
            filedSize = size * typeSize;
        } else if (-1 != filed.lastIndexOf("(string,")) {
            filedSize = size;
            tmpLog("substring: " + strSize);
        } else if (-1 != filed.lastIndexOf("(bytes,")) {
            filedSize = size;
            tmpLog("bytes: " + strSize);
        } else {
            log("unknown data type");
        }
        tmpLog("onGetInputDataSize, filedSize = " + filedSize);
        return filedSize;
    }

    /**
     * Mirrors onGetInputDataSize, but uses the output length for no_limit_string.
     */
    private int onGetOutputDataSize(String filed) {
        int filedSize = 0;
        tmpLog("onGetOutputDataSize, filed = " + filed);

        if (null == filed) {
            log("filed is null");
            return 0;
        } else if (-1 != filed.lastIndexOf("(string,no_limit_string)")) {
            filedSize = mOutputBinaryDataLen != 0 ? mOutputBinaryDataLen : 65546;
            tmpLog("string is no_limit_string, filedSize = " + filedSize);
            return  filedSize;
        } else if (-1 != filed.lastIndexOf(".diag_command_count_type!")) {
            tmpLog("diagcommand count type");
            filedSize = 1;
            return filedSize;
        }

        String strType = null;
        String strSize = null;
        int size = 0;
        int typeSize = 0;

        //(uint8,290)/(ReservedBytes,0.90)
        strSize = filed.substring(1 + filed.lastIndexOf(","), filed.lastIndexOf(")"));
        if (!onIsNumber(strSize)) {
            log("strSize is invalid");
            return 0;
        }
        size = Integer.parseInt(strSize);

        if (-1 != filed.lastIndexOf("(uint8,")
                || -1 != filed.lastIndexOf("(int8,")
                || -1 != filed.lastIndexOf("(bool,")) {
            filedSize = size;
            tmpLog("uint8/int8/bool: " + strSize);
        } else if (-1 != filed.lastIndexOf("(uint16,") || -1 != filed.lastIndexOf("(int16,")) {
            filedSize = size * 2;
            tmpLog("uint16/int16: " + strSize);
        } else if (-1 != filed.lastIndexOf("(uint32,") || -1 != filed.lastIndexOf("(int32,")) {
            filedSize = size * 4;
            tmpLog("uint32/int32: " + strSize);
        } else if (-1 != filed.lastIndexOf("(uint64,") || -1 != filed.lastIndexOf("(int64,")) {
            filedSize = size * 8;
            tmpLog("uint64/int64: " + strSize);
        } else if (-1 != filed.lastIndexOf("(uint") || -1 != filed.lastIndexOf("(int")) {
            strType = filed.substring(1+ filed.lastIndexOf("t"), filed.lastIndexOf(")"));
            if (!onIsNumber(strType)) {
                log("eleStrSize is invalid");
                return 0;
            }
            typeSize = Integer.parseInt(strType);
            tmpLog("ReservedBytes: size = " + size + ", typeSize = " + typeSize);
            filedSize = size * typeSize;
        } else if (-1 != filed.lastIndexOf("(string,")) {
            filedSize = size;
            tmpLog("substring: " + strSize);
        } else if (-1 != filed.lastIndexOf("(bytes,")) {
            filedSize = size;
            tmpLog("bytes: " + strSize);
        } else {
            log("unknown data type");
        }
        tmpLog("onGetOutputDataSize, filedSize = " + filedSize);
        return filedSize;
    }

    /**
     * Returns an element count, not bytes: integer types keep the declared count, strings and
     * bytes count as one element whatever their length, and unknown types give 0. Example:
     * "(uint16,4)" -> 4 here, but 8 from onGetInputDataSize.
     */
    private int onGetDataArraySize(String items) {
        if (null == items) {
            log("onGetDataArraySize, filed is null");
            return 0;
        } else if (-1 != items.lastIndexOf("(string,no_limit_string)")) {
            log("onGetDataArraySize, string is no_limit_string, filed = " + items);
            return 1;
        } else if (-1 != items.lastIndexOf(".diag_command_count_type!")) {
            log("onGetDataArraySize, diagcommand count type, filed = " + items);
            tmpLog("diagcommand count type");
            return 1;
        }
        String strSize = null;
        int size = 0;
        int start = 1 + items.lastIndexOf(",");
        int end = items.lastIndexOf(")");
        log("onGetDataArraySize, start = " + start + ", end = " + end + ", filed = " + items);

        //(uint8,290)/(ReservedBytes,0.90)
        strSize = items.substring(start, end);
        if (!onIsNumber(strSize)) {
            log("strSize is invalid");
            return 0;
        }
        size = Integer.parseInt(strSize);

        if (-1 != items.lastIndexOf("(uint8,") || -1 != items.lastIndexOf("(int8,") || -1 != items.lastIndexOf("(bool,")) {
            tmpLog("arary, uint8/int8: " + strSize);
        } else if (-1 != items.lastIndexOf("(uint16,") || -1 != items.lastIndexOf("(int16,")) {
            tmpLog("arary, uint16/int16: " + strSize);
        } else if (-1 != items.lastIndexOf("(uint32,") || -1 != items.lastIndexOf("(int32,")) {
            tmpLog("arary, uint32/int32: " + strSize);
        } else if (-1 != items.lastIndexOf("(uint64,") || -1 != items.lastIndexOf("(int64,")) {
            tmpLog("arary, uint64/int64: " + strSize);
        } else if (-1 != items.lastIndexOf("(uint") || -1 != items.lastIndexOf("(int")) {
            tmpLog("arary, ReservedBytes: " + strSize);
        } else if (-1 != items.lastIndexOf("(string,")) {
            size = 1;
            tmpLog("arary, substring: " + strSize + ", will force to set size to 1.");
        } else if (-1 != items.lastIndexOf("(bytes,")) {
            size = 1;
            tmpLog("arary, bytes: " + strSize + ", will force to set size to 1.");
        } else {
            size = 0;
            log("arary, unknown data type");
        }
        tmpLog("onGetDataArraySize, filedSize = " + size);
        return size;
    }

    /**
     * Count-type fields look like "(uint8,2.diag_command_count_type!1~5)": element count between
     * the last ',' and the last '.', min between '!' and '~', max between '~' and ')'. This
     * example yields 2, 1 and 5. Failures return -1, which cannot collide with a parsed value
     * because signs are rejected.
     */
    private int onGetCountTypeRangeMin(String filed) {
        tmpLog("onGetCountTypeRangeMin, filed = " + filed);
        if (null == filed) {
            log("filed is null");
            return -1;
        } else if (-1 != filed.lastIndexOf(".diag_command_count_type!")) {
            int start = 1 + filed.lastIndexOf("!");
            int end = filed.lastIndexOf("~");
            // This also covers a missing '~' (end is -1) and an empty min, so parseInt never sees
            // an empty string here.
            if (end <= start) {
                log("count type not find - char, filed = " + filed);
                return -1;
            }
            String countTypeMin = filed.substring(start, end);
            if (!onIsNumber(countTypeMin)) {
                log("strSize is invalid, filed = " + filed + ", strSize = " + countTypeMin);
                return -1;
            }
            int min = Integer.parseInt(countTypeMin);
            tmpLog("type size, min: " + min);
            return min;
        }
        return -1;
    }

    private int onGetCountTypeRangeMax(String filed) {
        tmpLog("onGetCountTypeRangeMax, filed = " + filed);
        if (null == filed) {
            log("filed is null");
            return -1;
        } else if (-1 != filed.lastIndexOf(".diag_command_count_type!")) {
            int start = 1 + filed.lastIndexOf("~");
            int end = filed.lastIndexOf(")");
            if (end <= start) {
                log("count type not find - char, filed = " + filed);
                return -1;
            }
            String countTypeMax = filed.substring(start, end);
            if (!onIsNumber(countTypeMax)) {
                log("strSize is invalid, filed = " + filed + ", strSize = " + countTypeMax);
                return -1;
            }
            int max =  Integer.parseInt(countTypeMax);
            tmpLog("type size, max: " + max);
            return max;
        }
        return -1;
    }

    /**
     * Same layout as onGetCountTypeRangeMin; the count is the digits between the last ',' and the
     * last '.'.
     */
    private int onGetCountTypeEleCount(String filed) {
        tmpLog("onGetCountTypeRangeMax, filed = " + filed);
        if (null == filed) {
            log("filed is null");
            return -1;
        } else if (-1 != filed.lastIndexOf(".diag_command_count_type!")) {
            int start = 1 + filed.lastIndexOf(",");
            int end = filed.lastIndexOf(".");
            if (end <= start) {
                log("count type not find - char, filed = " + filed);
                return -1;
            }
            String countTypeMax = filed.substring(start, end);
            if (!onIsNumber(countTypeMax)) {
                log("strSize is invalid, filed = " + filed + ", strSize = " + countTypeMax);
                return -1;
            }
            int num =  Integer.parseInt(countTypeMax);
            tmpLog("type size, count element count: " + num);
            return num;
        }
        return -1;
    }

    /**
     * Only unsigned 8, 16 and 32-bit counters are sized; anything else, including signed types,
     * gives 0.
     */
    private int onGetCountDataTypeSize(String filed) {
        tmpLog("onGetCountDataTypeSize, filed = " + filed);
        if (null == filed) {
            log("filed is null");
            return 0;
        }
        int size = 0;
        if (-1 != filed.lastIndexOf("(uint8,")) {
            size = 1;
            tmpLog("count type size, uint8: " + size);
        } else if (-1 != filed.lastIndexOf("(uint16,")) {
            size = 2;
            tmpLog("count type size, uint16: " + size);
        } else if (-1 != filed.lastIndexOf("(uint32,")) {
            size = 4;
            tmpLog("count type size, uint32: " + size);
        } else {
            log("type size, unknown data type: " + size);
        }
        return size;
    }

    /**
     * Same '!min~max)' layout as the count-type range, keyed on "diag_command_loop_end!" (no
     * leading '.').
     */
    private int onGetLoopEndTypeRangeMin(String filed) {
        tmpLog("onGetLoopEndTypeRangeMin, filed = " + filed);
        if (null == filed) {
            log("filed is null");
            return -1;
        } else if (-1 != filed.lastIndexOf("diag_command_loop_end!")) {
            int start = 1 + filed.lastIndexOf("!");
            int end = filed.lastIndexOf("~");
            if (end <= start) {
                log("count type not find - char, filed = " + filed);
                return -1;
            }
            String countTypeMin = filed.substring(start, end);
            if (!onIsNumber(countTypeMin)) {
                log("strSize is invalid, filed = " + filed + ", strSize = " + countTypeMin);
                return -1;
            }
            int min =  Integer.parseInt(countTypeMin);
            tmpLog("type size, min: " + min);
            return min;
        }
        return -1;
    }

    private int onGetLoopEndTypeRangeMax(String filed) {
        tmpLog("onGetLoopEndTypeRangeMax, filed = " + filed);
        if (null == filed) {
            log("filed is null");
            return -1;
        } else if (-1 != filed.lastIndexOf("diag_command_loop_end!")) {
            int start = 1 + filed.lastIndexOf("~");
            int end = filed.lastIndexOf(")");
            if (end <= start) {
                log("count type not find - char, filed = " + filed);
                return -1;
            }
            String countTypeMax = filed.substring(start, end);
            if (!onIsNumber(countTypeMax)) {
                log("strSize is invalid, filed = " + filed + ", strSize = " + countTypeMax);
                return -1;
            }
            int max =  Integer.parseInt(countTypeMax);
            tmpLog("type size, max: " + max);
            return max;
        }
        return -1;
    }

    /**
     * Size of one element: the width for integer types, and the whole declared length for strings
     * and bytes, matching onGetDataArraySize treating those as one element. Example: "(string,32)"
     * -> 32, "(uint32,4)" -> 4. Unlike the total-size methods, count-type fields get no special
     * case here.
     */
    private int onGetInputDataTypeSize(String filed) {
        tmpLog("onGetInputDataTypeSize, filed = " + filed);
        if (null == filed) {
            log("filed is null");
            return 0;
        } else if (filed.lastIndexOf("(string,no_limit_string)") != -1) {
            int filedSize = mInputBinaryDataLen != 0 ? mInputBinaryDataLen : 65546;
            tmpLog("string is no_limit_string, filedSize = " + filedSize);
            return  filedSize;
        }

        String eleStrSize = null;
        int typeSize = 0;

        if (-1 != filed.lastIndexOf("(uint8,")
                || -1 != filed.lastIndexOf("(int8,")
                || -1 != filed.lastIndexOf("(bool,")) {
            typeSize = 1;
            tmpLog("type size, uint8/int8/bool: " + typeSize);
        } else if (-1 != filed.lastIndexOf("(uint16,") || -1 != filed.lastIndexOf("(int16,")) {
            typeSize = 2;
            tmpLog("type size, uint16/int16: " + typeSize);
        } else if (-1 != filed.lastIndexOf("(uint32,") || -1 != filed.lastIndexOf("(int32,")) {
            typeSize = 4;
            tmpLog("type size, uint32/int32: " + typeSize);
        } else if (-1 != filed.lastIndexOf("(uint64,") || -1 != filed.lastIndexOf("(int64,")) {
            typeSize = 8;
            tmpLog("type size, uint64/int64: " + typeSize);
        } else if (-1 != filed.lastIndexOf("(uint") || -1 != filed.lastIndexOf("(int")) {
            eleStrSize = filed.substring(1+ filed.lastIndexOf("t"), filed.lastIndexOf(")"));
            if (!onIsNumber(eleStrSize)) {
                log("eleStrSize is invalid");
                return 0;
            }
            typeSize = Integer.parseInt(eleStrSize);
            tmpLog("type size, ReservedBytes: " + typeSize);
        } else if (-1 != filed.lastIndexOf("(string,")) {
            eleStrSize = filed.substring(1 + filed.lastIndexOf(","), filed.lastIndexOf(")"));
            if (!onIsNumber(eleStrSize)) {
                log("strSize is invalid");
                return 0;
            }
            typeSize = Integer.parseInt(eleStrSize);
            tmpLog("type size, substring: " + typeSize);
        } else if (-1 != filed.lastIndexOf("(bytes,")) {
            eleStrSize = filed.substring(1 + filed.lastIndexOf(","), filed.lastIndexOf(")"));
            if (!onIsNumber(eleStrSize)) {
                log("strSize is invalid");
                return 0;
            }
            typeSize = Integer.parseInt(eleStrSize);
            tmpLog("type size, bytes: " + typeSize);
        } else {
            log("type size, unknown data type: " + typeSize);
        }

        return typeSize;
    }

    private int onGetOutputDataTypeSize(String filed) {

        tmpLog("onGetOutputDataTypeSize, filed = " + filed);

        int filedSize = 0;
        String strSize = null;

        if (null == filed) {
            log("filed is null");
            return filedSize;
        }

        // Checked before the plain "(string," branch, which would also match. With no known output
        // length the size falls back to 65535 + 11 = 65546.
        if (-1 != filed.lastIndexOf("(string,no_limit_string)")) {
            filedSize = mOutputBinaryDataLen;

            if (0 == mOutputBinaryDataLen) {
                filedSize = 65535 + 11; // iVariableLengthStringSize;
            }
            tmpLog("string is no_limit_string, filedSize = " + filedSize);
        } else if (-1 != filed.lastIndexOf("(uint8,")
                || -1 != filed.lastIndexOf("(int8,")
                || -1 != filed.lastIndexOf("(bool,")) {
            // bool counts as one byte, like the 8-bit integers.
            filedSize = 1;
            tmpLog("type size, uint8/int8/bool: " + filedSize);
        } else if (-1 != filed.lastIndexOf("(uint16,") || -1 != filed.lastIndexOf("(int16,")) {
            filedSize = 2;
            tmpLog("type size, uint16/int16: " + filedSize);
        } else if (-1 != filed.lastIndexOf("(uint32,") || -1 != filed.lastIndexOf("(int32,")) {
            filedSize = 4;
            tmpLog("type size, uint32/int32: " + filedSize);
        } else if (-1 != filed.lastIndexOf("(uint64,") || -1 != filed.lastIndexOf("(int64,")) {
            filedSize = 8;
            tmpLog("type size, uint64/int64: " + filedSize);
        } else if (-1 != filed.lastIndexOf("(uint") || -1 != filed.lastIndexOf("(int")) {
            strSize = filed.substring(filed.lastIndexOf("t") + 1, filed.lastIndexOf(")"));
            if (!onIsNumber(strSize)) {
                log("eleStrSize is invalid");
                return 0;
            }
            filedSize = Integer.parseInt(strSize);
            tmpLog("type size, ReservedBytes: " + filedSize);
        } else if (-1 != filed.lastIndexOf("(string,")) {
            strSize = filed.substring(filed.lastIndexOf(",") + 1, filed.lastIndexOf(")"));
            if (!onIsNumber(strSize)) {
                log("strSize is invalid");
                return 0;
            }
            filedSize = Integer.parseInt(strSize);
            tmpLog("type size, substring: " + filedSize);
        } else if (-1 != filed.lastIndexOf("(bytes,")) {
            strSize = filed.substring(filed.lastIndexOf(",") + 1, filed.lastIndexOf(")"));
            if (!onIsNumber(strSize)) {
                log("strSize is invalid");
                return 0;
            }
            filedSize = Integer.parseInt(strSize);
            tmpLog("type size, bytes: " + filedSize);
        } else {
            log("type size, unknown data type: " + filedSize);
        }

        return filedSize;
    }

    /**
     * Codes: 2..5 signed 8..64 bit, 6..9 unsigned 8..64 bit, 1 reserved bytes, 10 string, 11
     * no-limit string, 12 bool, 13 count type, 14 loop end, 15 "ue_imei_dec!", 16 bytebuffer, 17
     * bytes, 0 unknown.
     */
    private int onGetDataType(String filed) {

        tmpLog("onGetDataType, filed = " + filed);

        int filedSize = 0;

        if (null == filed) {
            log("filed is null");
            return filedSize;
        }

        // The markers are tested first and the generic "(uint"/"(int" test only after every fixed
        // width; reordering changes the code returned.
        if (-1 != filed.lastIndexOf("diag_command_loop_end!")) {
            filedSize = 14;
        } else if (-1 != filed.lastIndexOf(".diag_command_count_type!")) {
            filedSize = 13;
        } else if (-1 != filed.lastIndexOf("ue_imei_dec!")) {
            filedSize = 15;
        } else if (-1 != filed.lastIndexOf("(uint8,")) {
            filedSize = 6;
        } else if (-1 != filed.lastIndexOf("(int8,")) {
            filedSize = 2;
        } else if (-1 != filed.lastIndexOf("(uint16,")) {
            filedSize = 7;
        } else if (-1 != filed.lastIndexOf("(int16,")) {
            filedSize = 3;
        } else if (-1 != filed.lastIndexOf("(uint32,")) {
            filedSize = 8;
        } else if (-1 != filed.lastIndexOf("(int32,")) {
            filedSize = 4;
        } else if (-1 != filed.lastIndexOf("(uint64,")) {
            filedSize = 9;
        } else if (-1 != filed.lastIndexOf("(int64,")) {
            filedSize = 5;
        } else if (-1 != filed.lastIndexOf("(uint") || -1 != filed.lastIndexOf("(int")) {
            filedSize = 1; // reserved bytes
        } else if (-1 != filed.lastIndexOf("(string,no_limit_string")) {
            filedSize = 11;
        } else if (-1 != filed.lastIndexOf("(string,")) {
            filedSize = 10;
        } else if (-1 != filed.lastIndexOf("(bool,")) {
            filedSize = 12;
        } else if (-1 != filed.lastIndexOf("(bytebuffer,")) {
            filedSize = 16;
        } else if (-1 != filed.lastIndexOf("(bytes,")) {
            filedSize = 17;
        } else {
            log("unknown data type");
        }

        tmpLog("onGetDataType, dataType = " + filedSize);

        return filedSize;
    }

    /**
     * Type name between the last '(' and the last ','; "(uint16,2)Len" gives "uint16". The last
     * ',' must come after the last '('.
     */
    private String onGetDataTypeName(String filed) {

        tmpLog("onGetDataTypeName, filed = " + filed);

        String ret = null;

        if (null == filed) {
            log("filed is null");
            return ret;
        }

        int iStart = filed.lastIndexOf("(");
        if (0 > iStart) {
            log("iStart < 0, iStart = " + iStart);
            return ret;
        }

        int iEnd = filed.lastIndexOf(",");
        if (0 > iEnd) {
            log("iEnd < 0, iEnd = " + iEnd);
            return ret;
        }

        ret = filed.substring(iStart + 1, iEnd);

        return ret;
    }

    private String onGetDataDesc(String filed) {

        tmpLog("onGetDataDesc, filed = " + filed);

        String ret = null;

        if (null == filed) {
            log("filed is null");
            return ret;
        }

        // "(uint8,1)Mode" gives "Mode"; a ')' at the very end gives "".
        int iEnd = filed.lastIndexOf(")");
        if (0 > iEnd) {
            log("idx < 0, idx = " + iEnd);
            return ret;
        }

        ret = filed.substring(filed.lastIndexOf(")") + 1);
        return ret;
    }

    private String onGetEnumValueString(String enumStr) {

        String s = null;
        String a = null;
        String e = null;
        String newStr = null;

        if (null == enumStr) {
            log("enumStr is null");
            return newStr;
        }

        // The bounds test keeps substring from throwing; when no "(...)" pair is found the whole
        // string is returned. "(3)On" gives "3".
        s = enumStr.lastIndexOf("(") + 1 + "";
        e = enumStr.lastIndexOf(")") + "";
        a = enumStr.length() + "";
        if (Integer.parseInt(s) >= 0 && Integer.parseInt(e) >= 0
                && Integer.parseInt(s) < Integer.parseInt(a)
                && Integer.parseInt(e) < Integer.parseInt(a)
                && Integer.parseInt(s) <= Integer.parseInt(e)) {
            newStr = enumStr.substring(Integer.parseInt(s), Integer.parseInt(e));
        } else {
            newStr = enumStr;
        }

        tmpLog("onGetEnumValueString, enumStr = " + enumStr + ", s = " + s + ", e = " + e + ", a = " + a + ", newStr = " + newStr);

        return newStr;
    }

    private String onGetBitPosString(String bitmaskStr) {

        String s = null;
        String a = null;
        String e = null;
        String newStr = null;

        if (null == bitmaskStr) {
            log("bitmaskStr is null");
            return newStr;
        }

        // Same rule as the enum value: "(4)Bit4" gives "4", otherwise the whole string.
        s = bitmaskStr.lastIndexOf("(") + 1 + "";
        e = bitmaskStr.lastIndexOf(")") + "";
        a = bitmaskStr.length() + "";
        if (Integer.parseInt(s) >= 0 && Integer.parseInt(e) >= 0
                && Integer.parseInt(s) < Integer.parseInt(a)
                && Integer.parseInt(e) < Integer.parseInt(a)
                && Integer.parseInt(s) <= Integer.parseInt(e)) {
            newStr = bitmaskStr.substring(Integer.parseInt(s), Integer.parseInt(e));
        } else {
            newStr = bitmaskStr;
        }

        tmpLog("onGetBitPosString, bitmaskStr = " + bitmaskStr + ", s = " + s + ", e = " + e + ", a = " + a + ", newStr = " + newStr);

        return newStr;
    }

    private String onGetBitDescString(String bitmaskStr) {

        String s = null;
        String a = null;
        String newStr = null;

        if (null == bitmaskStr) {
            log("bitmaskStr is null");
            return newStr;
        }

        // Text after the last ')', so "(4)Enable" gives "Enable"; with no ')' or nothing after it,
        // the whole string is returned.
        s = bitmaskStr.lastIndexOf(")") + 1 + "";
        a = bitmaskStr.length() + "";
        if (Integer.parseInt(s) >= 0 && Integer.parseInt(s) < Integer.parseInt(a)) {
            newStr = bitmaskStr.substring(Integer.parseInt(s));
        } else {
            newStr = bitmaskStr;
        }

        tmpLog("onGetBitDescString, bitmaskStr = " + bitmaskStr + ", s = " + s + ", a = " + a + ", newStr = " + newStr);

        return newStr;
    }

    /**
     * Only the low 6 bits of the position count for a long shift, so 64 acts like 0. Example:
     * value 10 (binary 1010) with position 1 gives 1, position 0 gives 0.
     */
    private byte onGetBitValueByBitPos(long bitmaskValue, Short bitPos) {
        byte bitVal = -1;
        long shift = 1l << bitPos.shortValue();

        long tmp = bitmaskValue & shift;
        if (0 == tmp) {
            bitVal = 0;
        } else {
            bitVal = 1;
        }

        tmpLog("onGetBitValueByBitPos, bitmaskValue = " + bitmaskValue + ", bitPos = " + bitPos
                + ", shift = " + shift + ", bitVal = " + bitVal);

        return bitVal;
    }

    /**
     * Clears the bit when isCheck is false and sets it otherwise; value 10 with position 0 gives
     * 11 when set and 10 when cleared.
     */
    private long onSetBitValueByBitPos(long bitmaskValue, Short bitPos, boolean isCheck) {
        long newBitmaskValue = -1;
        long shift_a = 1l << bitPos.shortValue();
        long shift_b = ~shift_a;

        if (false == isCheck) {
            newBitmaskValue = bitmaskValue & shift_b;
        } else {
            newBitmaskValue = bitmaskValue | shift_a;
        }

        tmpLog("onSetBitValueByBitPos, bitmaskValue = " + bitmaskValue + ", bitPos = " + bitPos
                + ", newBitmaskValue = " + newBitmaskValue + ", isCheck = " + isCheck
                + ", shift_a = " + shift_a + ", shift_b = " + shift_b);

        return newBitmaskValue;
    }

    /**
     * Normalizes the value of each "(value)desc" entry for integer type codes 2..9 and returns the
     * entry count; 0 means an entry was blank or the type is none of these.
     */
    private int onCheckAndUpdateEnumValueStringByDataType(String[] enumString, int dataType) {

        int spnCnt = 0;
        String strVal = null;
        String spnStr = null;
        String spnStrNew = null;
        String newStrVal = null;

        if (null == enumString) {
            log("enumString is null");
            return spnCnt;
        }

        // Entries are rewritten in place as the loop runs, so when a later entry fails and 0 is
        // returned, the earlier entries have already been changed.
        for (int i = 0; i < enumString.length; i++) {
            spnStr = enumString[i];
            spnStrNew = spnStr.trim();

            // should not be null enum value
            if (null == spnStrNew || (null != spnStrNew && spnStrNew.isEmpty())) {
                log("invalid enumString[" + i + "] = " + spnStr + ", spnStrNew = " + spnStrNew + ", spnCnt = " + spnCnt);
                spnCnt = 0;
                break;
            }

            spnCnt++;

            strVal = onGetEnumValueString(spnStrNew);

            // 1 is passed for the unsigned types and 0 for the signed ones.
            if (6 == dataType) { // UINT8
                byte val1 = onGetByteFromString(strVal, 0);
                newStrVal = onGetStringByDateType(val1, 1);
            } else if (2 == dataType) { // INT8
                byte val1 = onGetByteFromString(strVal, 0);
                newStrVal = onGetStringByDateType(val1, 0);
            } else if (7 == dataType) { // UINT16
                short val1 = onGetShortFromString(strVal, 0);
                newStrVal = onGetStringByDateType(val1, 1);
            } else if (3 == dataType) { // INT16
                short val1 = onGetShortFromString(strVal, 0);
                newStrVal = onGetStringByDateType(val1, 0);
            } else if (8 == dataType) { // UINT32
                int val1 = onGetIntFromString(strVal, 0);
                newStrVal = onGetStringByDateType(val1, 1);
            } else if (4 == dataType) { // INT32
                int val1 = onGetIntFromString(strVal, 0);
                newStrVal = onGetStringByDateType(val1, 0);
            } else if (9 == dataType) { // UINT64
                long val1 = onGetLongFromString(strVal, 0);
                newStrVal = onGetStringByDateType(val1, 1);
            } else if (5 == dataType) { // INT64
                long val1 = onGetLongFromString(strVal, 0);
                newStrVal = onGetStringByDateType(val1, 0);
            } else {
                newStrVal = null;
            }

            if (null == newStrVal) {
                log("newStrVal is nullspnStrNew = " + spnStrNew + "dataType = " + dataType);
                spnCnt = 0;
                break;
            }

            int iEnd = spnStrNew.lastIndexOf(")");
            // Keeps everything from the last ')' on, so "(v)desc" becomes "(" + normalized v +
            // ")desc".
            String newEnumStr = "(" + newStrVal + (iEnd < spnStrNew.length() ? spnStrNew.substring(iEnd) : "");

            tmpLog("enumString[" + i + "] = " + spnStr + ", newEnumStr = " + newEnumStr + ", spnCnt = " + spnCnt);

            enumString[i] = newEnumStr;
        }

        return spnCnt;
    }

    public byte[] onSyncInputBytesFromString(String strValue) {
        log("onSyncInputBytesFromString, strValue = " + strValue);
        byte[] newValue = null;

        // Both static modes are reset on every call, so the pattern below is always picked for
        // decimal with a space delimiter, and other users of these shared fields see the reset.
        mDelimiter = 1; // set default space
        mHexOrDec = 0; // set default dec

        log("strValue = " + strValue);
        if (null == strValue || (null != strValue && strValue.isEmpty())) {
            onUpdateOptStatusView("Data of diag command is emtpy.");
            return null;
        }

        String strTmpValue = strValue;

        String pattern = null;
        log("mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter);
        if (0 == mHexOrDec) {
            if (0 == mDelimiter) {
                pattern = "[0-9-, ]*";  // regex format decimal
            } else {
                pattern = "[0-9- ]*";  // regex format decimal
            }
        } else {
            if (0 == mDelimiter) {
                pattern = "[0-9a-fA-F, ]*";  // regex format hexadecimal
            } else {
                pattern = "[0-9a-fA-F ]*";  // regex format hexadecimal
            }
        }

        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(strTmpValue);
        if (!matcher.matches()) {
            onUpdateOptStatusView("Data format invalid, refer to the initial specification.");
            return null;
        }

        // Whitespace-only input passes the regex, trims to "", and yields one empty token, so the
        // result is a one-byte zero array with j = 0.
        String strNewValue = strTmpValue.replace(",", " ");
        strNewValue = strNewValue.trim(); // remove the space string from head and tail
        log("strNewValue = " + strNewValue);

        // Splitting on a single space leaves empty tokens for runs of spaces; they are skipped
        // below, so j, not the array length, is the byte count. "1  2" gives three tokens, an
        // array of 3 and j = 2, and the last slot stays 0.
        String[] valStrArray = strNewValue.split(" ");
        log("valStrArray.length = " + valStrArray.length);

        if (0 >= valStrArray.length) {
            log("0 >= valStrArray.length");
            onUpdateOptStatusView("Data length is mismatch.");
            return null;
        }

        newValue = new byte[valStrArray.length];
        int[] bytebufferDataType = new int[valStrArray.length];
        int j = 0;

        for (int i = 0; i < valStrArray.length; i++) {
            String strByte = valStrArray[i].trim();
            if (i < mDataPrintMaxNum) {
                log("valStrArray[" + i + "] = " + valStrArray[i]);
                log("strByte = " + strByte);
            }

            byte byteffer_val;

            if ("".equals(strByte)) {
                log("skip empty string");
                continue;
            } else {
                if (!onCheckDataStringValid(strByte, 6/*DATATYPE_UINT8*/, mHexOrDec)
                        && !onCheckDataStringValid(strByte, 2/*DATATYPE_INT8*/, mHexOrDec)) {
                    log("onCheckDataStringValid fail, strByte = " + strByte);
                    onUpdateOptStatusView("Data byte is out of range, should be 0 ~ 255.");
                    return null;
                }

                // 1 : unsigned byte; 0 : signed byte
                if (true == onCheckDataStringValid(strByte, 6/*DATATYPE_UINT8*/, mHexOrDec)) {
                    bytebufferDataType[j] = 1;
                } else if (true == onCheckDataStringValid(strByte, 2/*DATATYPE_INT8*/, mHexOrDec)) {
                    bytebufferDataType[j] = 0;
                }

                byteffer_val = (byte) onGetByteFromString(strByte, false);

                log("byteffer_val = " + byteffer_val);

                if (i < mDataPrintMaxNum) {
                    log("byte = " + byteffer_val);
                }

                newValue[j++] = byteffer_val;
            }
        }

        log("j = " + j);

        mInputBinaryData = newValue;
        mInputBinaryDataLen = j;
        mInputBytebufferDataType = bytebufferDataType;

        log("mInputBinaryData = " + mInputBinaryData);
        log("mInputBinaryDataLen = " + mInputBinaryDataLen);
        log("mInputBytebufferDataType = " + mInputBytebufferDataType);

        return newValue;
    }

    /**
     * The first len bytes are joined by single spaces with no trailing space, so len must not
     * exceed val.length.
     */
    public String onGetStringFromBytes(byte[] val, int len) {

        log("onGetStringFromBytes");
        log("len = " + len);

        // len is checked before val, so len <= 0 returns null even for a valid array.
        if (len <= 0) {
            log("len <= 0, return null string");
            return null;
        }

        if (null == val) {
            log("bytes is null");
            return null;
        }

        String strRet = "";
        String strByte = null;

        for (int i = 0; i < len; i++) {
            byte byteValue = val[i];
            strByte = onGetStringByDateType(byteValue, 1, false, 0, false);

            if (i < mDataPrintMaxNum) {
                log("val[" + i + "]: " + byteValue + ", strByte = " + strByte);
            }

            if (len == (i + 1)) {
                strRet += strByte;
            } else {
                strRet += strByte + " ";
            }
        }
        log("str: " + strRet);
        return strRet;
    }

    public byte[] onGetInputBytes() {
        log("onGetInputBytes");

        return mInputBinaryData;
    }

    public String onGetInputString() {
        log("onGetInputString");

        return mInputEdtBinaryData.getText().toString();
    }

    public String onGetItemTime() {
        log("onGetItemTime");
        // Both lookups are keyed by mStrCurViewItem and give null when it has no entry.
        String strValue = (String) mMapDiagCommandTime.get(mStrCurViewItem);
        return strValue;
    }

    public String onGetItemHeadLength() {
        log("onGetItemHeadLength");
        String strValue = (String) mMapDiagCmdHeadLength.get(mStrCurViewItem);
        return strValue;
    }

    public static void onSetSpnDec() {
        log("onSetSpnDec");
        mHexOrDecSpn.setSelection(0, true);
    }

    /**
     * Always decimal with a space delimiter, whatever mHexOrDec and mDelimiter hold, and the
     * stored input buffer, length and type flags are left untouched.
     */
    public byte[] onGetBytesFromString(String strValue) {
        log("onGetBytesFromString, strValue = " + strValue);
        byte[] newValue = null;

        log("strValue = " + strValue);
        if (null == strValue || (null != strValue && strValue.isEmpty())) {
            onUpdateOptStatusView("Data of diag command is emtpy.");
            return null;
        }

        String strTmpValue = strValue;

        String pattern = null;
        pattern = "[0-9- ]*";  // regex format decimal

        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(strTmpValue);
        if (!matcher.matches()) {
            onUpdateOptStatusView("Data format invalid, refer to the initial specification.");
            return null;
        }

        String strNewValue = strTmpValue.replace(",", " ");
        strNewValue = strNewValue.trim(); // remove the space string from head and tail
        log("strNewValue = " + strNewValue);

        String[] valStrArray = strNewValue.split(" ");
        log("valStrArray.length = " + valStrArray.length);

        if (0 >= valStrArray.length) {
            log("0 >= valStrArray.length");
            onUpdateOptStatusView("Data length is mismatch.");
            return null;
        }

        // The array keeps the token count, so skipped empty tokens leave zero bytes at the end,
        // and no length is returned to tell them apart.
        newValue = new byte[valStrArray.length];
        int j = 0;

        for (int i = 0; i < valStrArray.length; i++) {
            String strByte = valStrArray[i].trim();
            if (i < mDataPrintMaxNum) {
                log("valStrArray[" + i + "] = " + valStrArray[i]);
                log("strByte = " + strByte);
            }

            byte byteffer_val;

            if ("".equals(strByte)) {
                log("skip empty string");
                continue;
            } else {
                if (!onCheckDataStringValid(strByte, 6/*DATATYPE_UINT8*/, 0)
                        && !onCheckDataStringValid(strByte, 2/*DATATYPE_INT8*/, 0)) {
                    log("onCheckDataStringValid fail, strByte = " + strByte);
                    onUpdateOptStatusView("Data byte is out of range, should be 0 ~ 255.");
                    return null;
                }

                byteffer_val = (byte) onGetByteFromString(strByte, false);
                log("byteffer_val = " + byteffer_val);

                if (i < mDataPrintMaxNum) {
                    log("byte = " + byteffer_val);
                }

                newValue[j++] = byteffer_val;
            }
        }

        log("j = " + j);

        return newValue;
    }

    /**
     * Copies the first headLength bytes unchanged, passes the rest to ZLibUtils.decompress, and
     * returns header plus inflated payload. headLength must not exceed the input length. Example:
     * 10 bytes with headLength 4 give a 6-byte payload; if that inflates to 20 bytes the result is
     * 24 bytes.
     */
    public byte[] onDecompressBytesGoOn(byte[] byteDecpmpress, int headLength) {
        log("onDecompressBytesGoOn");
        int byteDecpmpressLength = byteDecpmpress.length;
        int headLength2;
        headLength2 = headLength;
        byte[] read;
        // The payload starts at headLength; onDecompressBytes passes the offset after its flag.
        read = new byte[byteDecpmpressLength - headLength2];
        byte[] headArray = new byte[headLength2];
        for (int i = 0; i < byteDecpmpressLength; i++) {
            if (i < headLength2) {
                headArray[i] = byteDecpmpress[i];
            } else {
                read[i - headLength2] = byteDecpmpress[i];
            }
        }
        log("byteDecpmpress is start");
        byte[] decompress = ZLibUtils.decompress(read);
        log("byteDecpmpress is done");
        int ReplyDataSizeDecompress = decompress.length + headLength2;
        byte[] headArrayDecompress = new byte[ReplyDataSizeDecompress];
        for (int i = 0; i < ReplyDataSizeDecompress; i++) {
            if (i < headLength2) {
                headArrayDecompress[i] = headArray[i];
            } else {
                headArrayDecompress[i] = decompress[i - headLength2];
            }
        }
        return headArrayDecompress;
    }

    /**
     * A nonzero int at offset headLength selects decompression; on zero the same array instance is
     * returned, not a copy.
     */
    public byte[] onDecompressBytes(byte[] byteDecpmpress, int headLength) {
        log("onDecompressBytes, headLength = " + headLength);
        // the int right after the head tells whether the payload is compressed
        int decompress_used = ModemUtils.getIntFromByteArray(byteDecpmpress, headLength);

        if (decompress_used != 0) {
            return onDecompressBytesGoOn(byteDecpmpress, headLength + 4);
        } else {
            return byteDecpmpress;
        }
    }

    public static List onGetCmdNameList() {
        log("onGetCmdNameList");
        // The shared static list itself is returned, so changes made by a caller show up here.
        return mDiagCommandNameAutoList;
    }

    /**
     * Returns true when bitPos is not yet in the list, including for a null list, and false on a
     * duplicate.
     */
    private boolean onBitListValueCheckDuplicate(Short bitPos, List listDataBit) {

        if (null == listDataBit) {
            log("listDataBit is null");
            return true;
        }

        for (int i = 0; i < listDataBit.size(); i++) {

            // == compares Short references; autoboxed values in -128..127 come from the Short
            // cache, so equal bit positions match within that range.
            if (bitPos == listDataBit.get(i)) {
                log("find a value, error");
                return false;
            }
        }

        return true;
    }

    public static boolean isViewInitDone() {
        log("isViewInitDone, mViewInitState = " + MtbDynamicSettingViewUtils.mViewInitState);

        if (1 != MtbDynamicSettingViewUtils.mViewInitState) {
            log("view not finish");
            return false;
        }

        return true;
    }

    public static void setViewInitDone() {
        log("setViewInitDone, old mViewInitState = " + MtbDynamicSettingViewUtils.mViewInitState);

        MtbDynamicSettingViewUtils.mViewInitState = 1;
    }

    public static void setViewInitIdle() {
        log("setViewInitIdle, old mViewInitState = " + MtbDynamicSettingViewUtils.mViewInitState);

        MtbDynamicSettingViewUtils.mViewInitState = 0;
    }

    public static void dispose() {
        log("dispose, mViewInitState = " + MtbDynamicSettingViewUtils.mViewInitState);

        onClearAll();
    }

    static void tmpLog(String msg) {
        if (mTmpLogPrintFlag) {
            log(msg);
        }
    }

    static void log(String msg) {
        // Every line goes out under one tag with an "MTB_" prefix.
        ModemUtils.logd("MtbDynamicSettingViewUtils", "MTB_ " + msg);
    }
}
