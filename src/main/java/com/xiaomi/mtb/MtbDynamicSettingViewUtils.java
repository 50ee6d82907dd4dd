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
                                    int headLen = ((Integer) mMapDiagCmdHeadLength.get(mDiagCommnadItem.mStrCurViewItem)).intValue();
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
}
