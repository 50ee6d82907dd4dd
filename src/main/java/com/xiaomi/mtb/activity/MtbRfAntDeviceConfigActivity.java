/*
 * Loads a list of RF antenna device records from the modem through an OEM hook agent and shows
 * each record as a stack of labelled rows. The user can change each record's default USID and
 * revision, and the changed records are written to a modem EFS file before the system reboots.
 * Control starts in onHookReady, which posts a data request; the message handler fetches the
 * record bytes in chunks, appends them, and once the reported total has arrived parses them into
 * parallel lists indexed by record position, then posts the view build. Edits go through
 * onDeviceModifyItemViewUpdate into the mMod lists, which mirror the EFS file and are serialized
 * by onDeviceDataGen when Set is pressed. Views, editors and buttons are all looked up by record
 * index, so every list in a group must keep the same length and order.
 */
package com.xiaomi.mtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * State lives in three groups of lists: values parsed from the modem, the rows and editors built
 * from them, and the changed subset written back to EFS; in the first two groups index i refers to
 * the i-th record in parse order.
 */
public class MtbRfAntDeviceConfigActivity extends MtbBaseActivity {
    /**
     * Used both as the logcat tag in log() and as the value returned by getClassName().
     */
    private static final String LOG_TAG = "MtbRfAntDeviceConfigActivity";
    private static final String BUNDLE_HOOK_TYPE = "BUNDLE_HOOK_TYPE";
    private static final String BUNDLE_HOOK_BUF = "BUNDLE_HOOK_BUF ";

    private static final long HOOK_DELAY_HDL_MS = 200;

    /**
     * onSetMainView alternates these two backgrounds by record index, even indexes taking the
     * first, so neighbouring records can be told apart.
     */
    private static final String COLOR_BG_SPLITE1 = "#00FFFF";
    private static final String COLOR_BG_SPLITE2 = "#E1FFFF";
    /**
     * Background of the two control rows (operation buttons and search fields) built in
     * onInitOptView and of nothing else in the shown code.
     */
    private static final String COLOR_BG_OPT_VALUE = "#4EEE94";
    private static final String COLOR_BG_DEFAULT_VALUE = "#0BA683";
    private static final String COLOR_BG_DATA_MODIFY = "#A4D3EE";
    private static final String COLOR_BG_TEST_VALUE = "#FF0000";

    /**
     * Upper bound for the one-byte device name length in the parser; together with the <= 0 check,
     * a name must be 1 to 100 bytes long.
     */
    private static final int DEVICE_DATA_SIZE_MAX = 100;
    /**
     * 0x1430 is 5168 bytes; an EFS config reported larger than this is not parsed at all in
     * onUpdataModifyDeviceItem.
     */
    private static final int DEVICE_DATA_CONFIG_SIZE_MAX = 0x1430;
    private static final int HOOK_TIMER_VALUE = 5000;
    /**
     * Byte widths the parsers subtract from the remaining count; each int field of a record costs
     * INT_SIZE and the instance and name-length fields cost BYTE_SIZE.
     */
    private static final int INT_SIZE = 4;
    private static final int BYTE_SIZE = 1;

    /**
     * Static and initially false, so every tmpLog message is dropped unless this flag is switched
     * on.
     */
    private static boolean mTmpLogPrintFlag = false;

    /**
     * Stays 0 until onSetMainView has built all record rows, then becomes 1; receiver registration
     * and deregistration do nothing while it is 0.
     */
    private int mMainViewInit = 0;

    /**
     * Filled by onDeviceDataGen from the mMod lists; while it is still null, onDeviceDataSet
     * refuses to write and asks the user to modify something first.
     */
    private byte[] mDeviceDataToSetBytes = null;

    /**
     * Set to true in onUpdataModifyDeviceItem once the EFS file yields at least one record, and
     * never set back to false in this class; it controls the Remove button's visibility and the
     * error flag of the status line.
     */
    private boolean mTestModeStatus = false;
    /**
     * Status text built in onUpdataModifyDeviceItem; onDeviceModifyItemViewUpdate shows it again
     * after each valid edit, replacing any earlier input error message.
     */
    private String mCurrentStatus = null;

    // Rf ant config item layout:
    //    phy_ins        1 byte
    //    default usid   4 bytes
    //    revision       4 bytes
    private final String XIAOMI_RF_ANT_DEVICE_CONFIG_FILE =
            "/nv/item_files/modem/xiaomi/rf_ant_device_config";

    // Device config from hw and default
    private byte[] mDeviceDataBytes = null;
    /**
     * While chunks arrive this holds the byte count received so far and is passed as the offset of
     * the next request; after a full parse it holds the total size, and zero makes onSetMainView
     * and skipAllDevices refuse to run.
     */
    private int mDeviceDataBytesSize = 0;

    /**
     * Radix selectors for onCheckDataStringValid and onGetIntFromString; every call in the shown
     * code passes DATA_TYPE_HEX.
     */
    private final int DATA_TYPE_DECIMALISM = 0;
    private final int DATA_TYPE_HEX = 1;

    /**
     * The only data type onCheckDataStringValid accepts; it fixes the hex input limit at 8 digits
     * and the decimal range at 0 to 4294967295.
     */
    private final int DATA_TYPE_UINT32 = 8;

    private final BigDecimal BIG_ZERO = new BigDecimal(0);
    /**
     * BIG_UINT_MAX is 2147483647 + 2147483647 + 1 = 4294967295, the largest unsigned 32-bit value,
     * used only as the upper bound of decimal input.
     */
    private final BigDecimal BIG_INT_MAX = new BigDecimal(Integer.MAX_VALUE); // 0x7FFF FFFF
    private final BigDecimal BIG_UINT_MAX = BIG_INT_MAX.add(BIG_INT_MAX).add(
            BigDecimal.valueOf(1L)); // 0xFFFF FFFF

    /**
     * Lower bound checked by onShowView.
     */
    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;

    /**
     * One entry per record, 1 when the record passes the current search and 0 when it is hidden;
     * onReDrawSearchView reads it by index.
     */
    private List mListSearchFlag = new ArrayList();
    /**
     * Parsed record fields, appended in stream order: each record adds exactly one entry to each
     * of these lists, so a successful parse leaves them all the same size.
     */
    private List mListPhyDevInstance = new ArrayList();
    private List mListDeviceName = new ArrayList();
    private List mListBus = new ArrayList();
    private List mListMid = new ArrayList();
    private List mListPid = new ArrayList();
    /**
     * Default USID and revision are the only values the user can edit; the other fields are shown
     * read-only.
     */
    private List mListDefUsid = new ArrayList();
    private List mListAssUsid = new ArrayList();
    /**
     * Bit 31 of a revision is what the Skip/NoSkip button reads and toggles.
     */
    private List mListRev = new ArrayList();

    /**
     * Row layouts per record, stored so the redraw methods can remove and re-add exactly these
     * views in record order.
     */
    private List mListLayoutPhyIns = new ArrayList();
    private List mListLayoutDeviceName = new ArrayList();
    private List mListLayoutBus = new ArrayList();
    private List mListLayoutMid = new ArrayList();
    private List mListLayoutPid = new ArrayList();
    private List mListLayoutDefUsid = new ArrayList();
    private List mListLayoutAssUsid = new ArrayList();
    private List mListLayoutRev = new ArrayList();

    /**
     * Records to be written to the EFS file, matched to screen records by physical device instance
     * rather than index; loaded from the file and then extended or updated by edits.
     */
    private List mModListPhyDevInstance = new ArrayList();
    private List mModListDefUsid = new ArrayList();
    /**
     * Editors by record index; mListEdtRev is also read by onRevSkipBtnTextUpdate and rewritten by
     * onDeviceModifyItemViewUpdate.
     */
    private List mListEdtDefUsid = new ArrayList();
    private List mModListRev = new ArrayList();
    private List mListEdtRev = new ArrayList();

    /**
     * Skip buttons by record index, appended as each revision row is built.
     */
    private List mListBtnRevSkip = new ArrayList();

    /**
     * Created in onInitOptView; until then onDeviceItemSearchView returns early on the null check.
     */
    EditText mEditSearchPDID = null;
    EditText mEditSearchMID = null;
    EditText mEditSearchPID = null;
    EditText mEditSearchUSID = null;

    // event define
    private final int EVENT_MODEM_HOOK_RSP_HDL = 2;
    /**
     * Message ids handled by onHandleMessage; GET is also re-posted by the chunk handler until all
     * bytes have arrived.
     */
    private final int EVENT_RF_ANT_DEVICE_DATA_GET = 3;
    private final int EVENT_MAIN_VIEW_INIT = 4;
    private final int EVENT_RF_ANT_DEVICE_DATA_SET = 5;
    private final int EVENT_RF_ANT_DEVICE_DATA_CLR = 6;
    private final int EVENT_RF_ANT_DEVICE_SKIP_ALL = 7;

    /**
     * Set on registration and cleared on unregistration so onPause and onDestroy never unregister
     * the receiver twice.
     */
    private boolean mReceiverRegistered = false;

    /**
     * The receiver's onReceive body takes no action; it is only registered and unregistered with
     * the activity lifecycle once the main view exists.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /*******************************************************************************
     ** FUNCTION:    onGetRfAntDeviceDataHookHdl
     ** DESCRIPTION: get data from modem hook handle.
     ** PARAMETERS:  byteBuf: the data get from modem.
     ** RETURN:      void
     *******************************************************************************/
    private void onGetRfAntDeviceDataHookHdl(ByteBuffer byteBuf) {
        // Expects header ints ret, type and length, then the total payload size and this chunk's
        // size, then the chunk bytes. Chunks are appended to mDeviceDataBytes, and another GET is
        // posted until the total has been received. The full payload is then parsed as records of:
        // one-byte instance, one-byte name length n, n name bytes, then six ints (bus, MID, PID,
        // default USID, assigned USID, revision), so a record takes 26 + n bytes, e.g. 31 for a
        // five-byte name. On success the view build is posted.
        log("onGetRfAntDeviceDataHookHdl");

        int iRet = 0;
        int iType = 0;
        int iLen = 0;

        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to get rf device data");
            return;
        }

        // iRet is only logged; the response is judged by length, type and the two size fields
        // below.
        iRet = byteBuf.getInt();
        iType = byteBuf.getInt();
        iLen = byteBuf.getInt();

        log("r = " + iRet + ", t = " + iType + ", l = " + iLen);

        if (iLen <= 0) {
            log("l <= 0, error");
            onUpdateOptStatusView(true, "Fail to get rf device data");
            return;
        }

        log("t = " + iType);

        // Only a response of type 32 is accepted; any other type stops with a failure status and
        // no further request.
        if (iType != 32) {
            log("t error");
            onUpdateOptStatusView(true, "Fail to get rf device data");
            return;
        }

        int iStrLenAll = byteBuf.getInt();
        log("str_len_all = " + iStrLenAll);
        if (iStrLenAll <= 0) {
            log("str_len_all <= 0, error");
            onUpdateOptStatusView(true, "Fail to get rf device data");
            return;
        }

        int iStrLenSend = byteBuf.getInt();
        log("str_len_send = " + iStrLenSend);
        if (iStrLenSend <= 0) {
            log("str_len_send <= 0, error");
            onUpdateOptStatusView(true, "Fail to get rf device data");
            return;
        }

        // ByteBuffer.get(byte[]) throws BufferUnderflowException if fewer than iStrLenSend bytes
        // remain in the response.
        byte[] byteContain = new byte[iStrLenSend];
        byteBuf.get(byteContain);

        // Get mDeviceDataBytes, read data from last.
        log("mDeviceDataBytesSize = " + mDeviceDataBytesSize);
        // Example: 200 bytes already held and 120 new ones give a 320-byte array, old bytes copied
        // to 0..199 and new ones to 200..319.
        int iNewBytesSize = mDeviceDataBytesSize + iStrLenSend;
        byte[] byteContainOld = mDeviceDataBytes;
        mDeviceDataBytes = new byte[iNewBytesSize];
        int i = 0;
        int j = 0;

        // On the first chunk mDeviceDataBytesSize is 0 and the old array is null, so this copy
        // loop is skipped.
        for (i = 0, j = 0; i < mDeviceDataBytesSize && byteContainOld != null; i++, j++) {
            mDeviceDataBytes[j] = byteContainOld[i];
        }

        for (i = 0; i < iStrLenSend; i++, j++) {
            mDeviceDataBytes[j] = byteContain[i];
        }

        mDeviceDataBytesSize += iStrLenSend;
        log("new mDeviceDataBytesSize = " + mDeviceDataBytesSize);

        // if str_len_all > mDeviceDataBytesSize, means last string have not be read to
        // mDeviceDataBytes. So, continue send cmd to read
        if (iStrLenAll > mDeviceDataBytesSize) {
            log("not receive string, will go on");
            onSendMsg(EVENT_RF_ANT_DEVICE_DATA_GET);
            return;
        }

        // Parse mDeviceDataBytes
        ByteBuffer byteBufDeviceData = ByteBuffer.wrap(mDeviceDataBytes);
        byteBufDeviceData.order(ByteOrder.nativeOrder());
        byte bVal = 0;
        int iVal = 0;
        int iValLen = 0;
        int iValCnt = 0;
        int iByteCntLeft = 0;

        // The size is zeroed while parsing and restored only at the end, so any early failure
        // leaves it at 0 and later view building or skipping reports invalid data.
        iByteCntLeft = mDeviceDataBytesSize;
        mDeviceDataBytesSize = 0;

        while (true) {
            // Every record starts visible to the search filter.
            mListSearchFlag.add(1);
            //-----------------------------------------------
            if (iByteCntLeft < BYTE_SIZE) {
                log("parse mListPhyDevInstance, error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }
            bVal = byteBufDeviceData.get();
            iByteCntLeft -= BYTE_SIZE;
            // The byte is sign-extended, so an instance byte of 0xFF is stored as -1.
            mListPhyDevInstance.add((int) bVal);

            log("mListPhyDevInstance[" + iValCnt + "] = " + bVal + ", left = " + iByteCntLeft);

            //-----------------------------------------------
            if (iByteCntLeft < BYTE_SIZE) {
                log("parse deviceNameLen[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }
            bVal = byteBufDeviceData.get();
            iByteCntLeft -= BYTE_SIZE;
            // Sign extension makes length bytes 0x80 to 0xFF negative, so the <= 0 check below
            // rejects them along with zero.
            iValLen = (int) bVal;

            if (iValLen <= 0 || iValLen > DEVICE_DATA_SIZE_MAX) {
                log("parse deviceNameLen[" + iValCnt
                        + "], error happen, deviceNameLen = " + iValLen);
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }

            // Makes sure the whole name lies inside the received data before reading it byte by
            // byte.
            if (iByteCntLeft < iValLen) {
                log("check deviceNameLen[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }

            byte[] byteArr = new byte[iValLen];

            for (i = 0; i < iValLen; i++) {
                byteArr[i] = byteBufDeviceData.get();
            }
            iByteCntLeft -= iValLen;
            ByteBuffer byteBufUtf8 = ByteBuffer.wrap(byteArr);
            byteBufUtf8.order(ByteOrder.nativeOrder());
            // A null string from the conversion aborts the parse with a failure status.
            String deviceName = ModemUtils.byteBufferToString(byteBufUtf8);
            if (deviceName == null) {
                log("parse deviceName[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            } else {
                mListDeviceName.add(deviceName);
                log("mListDeviceName[" + iValCnt + "] = " + deviceName
                        + ", left = " + iByteCntLeft
                        + ", deviceNameLen = " + iValLen);
            }

            //-----------------------------------------------
            if (iByteCntLeft < INT_SIZE) {
                log("parse mListBus[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }
            iVal = byteBufDeviceData.getInt();
            iByteCntLeft -= INT_SIZE;
            mListBus.add(iVal);

            log("mListBus[" + iValCnt + "] = " + iVal + ", left = " + iByteCntLeft);

            //-----------------------------------------------
            if (iByteCntLeft < INT_SIZE) {
                log("parse mListMid[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }
            iVal = byteBufDeviceData.getInt();
            iByteCntLeft -= INT_SIZE;
            mListMid.add(iVal);

            log("mListMid[" + iValCnt + "] = " + iVal + ", left = " + iByteCntLeft);

            //-----------------------------------------------
            if (iByteCntLeft < INT_SIZE) {
                log("parse mListPid[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }
            iVal = byteBufDeviceData.getInt();
            iByteCntLeft -= INT_SIZE;
            mListPid.add(iVal);

            log("mListPid[" + iValCnt + "] = " + iVal + ", left = " + iByteCntLeft);

            //-----------------------------------------------
            if (iByteCntLeft < INT_SIZE) {
                log("parse mListDefUsid[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }
            iVal = byteBufDeviceData.getInt();
            iByteCntLeft -= INT_SIZE;
            mListDefUsid.add(iVal);

            log("mListDefUsid[" + iValCnt + "] = " + iVal + ", left = " + iByteCntLeft);

            //-----------------------------------------------
            if (iByteCntLeft < INT_SIZE) {
                log("parse mListAssUsid[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }
            iVal = byteBufDeviceData.getInt();
            iByteCntLeft -= INT_SIZE;
            mListAssUsid.add(iVal);

            log("mListAssUsid[" + iValCnt + "] = " + iVal + ", left = " + iByteCntLeft);

            //-----------------------------------------------
            if (iByteCntLeft < INT_SIZE) {
                log("parse mLimListRevstAssUsid[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }
            iVal = byteBufDeviceData.getInt();
            iByteCntLeft -= INT_SIZE;
            mListRev.add(iVal);

            log("mListRev[" + iValCnt + "] = " + iVal + ", left = " + iByteCntLeft);

            //-----------------------------------------------
            iValCnt++;

            // The loop ends only when the count reaches exactly zero; leftover bytes too few for a
            // record fail one of the size checks above instead.
            if (iByteCntLeft <= 0) {
                break;
            }
        }

        // Restores the total so later GETs, skipAllDevices and onSetMainView see valid data.
        mDeviceDataBytesSize = iNewBytesSize;

        // View building runs as a separate message once all lists are filled.
        onSendMsg(EVENT_MAIN_VIEW_INIT);
    }

    /*******************************************************************************
     ** FUNCTION:        onHandleMessage
     ** DESCRIPTION:     Handle message event
     ** PARAMETERS:      msg : message struct
     ** RETURN:          void
     *******************************************************************************/
    @Override
    public void onHandleMessage(Message msg) {
        // Each case runs one step; GET may repeat through the chunk handler before MAIN_VIEW_INIT
        // is posted.
        log("onHandleMessage msg id: " + msg.what);
        Bundle data = new Bundle();

        data = msg.getData();
        switch (msg.what) {
            //-----------------------------------------------
            case EVENT_RF_ANT_DEVICE_DATA_GET: {
                log("EVENT_RF_ANT_DEVICE_DATA_GET");

                ByteBuffer byteBuf = null;
                // The bytes already held are sent as the offset, so repeated GETs walk through the
                // data chunk by chunk; a null result is reported by the handler below.
                byteBuf = mMtbHookAgent.onHookGetDeviceDataSync(mDeviceDataBytesSize);

                onGetRfAntDeviceDataHookHdl(byteBuf);
                break;
            }
            //-----------------------------------------------
            case EVENT_MAIN_VIEW_INIT:
                log("EVENT_MAIN_VIEW_INIT");
                onSetMainView();
                break;
            //-----------------------------------------------
            case EVENT_RF_ANT_DEVICE_DATA_SET:
                log("EVENT_RF_ANT_DEVICE_DATA_SET");
                onDeviceDataSet();
                break;
            //-----------------------------------------------
            case EVENT_RF_ANT_DEVICE_DATA_CLR:
                log("EVENT_RF_ANT_DEVICE_DATA_CLR");
                onDeviceDataClear();
                break;
            //-----------------------------------------------
            case EVENT_RF_ANT_DEVICE_SKIP_ALL:
                log("EVENT_RF_ANT_DEVICE_SKIP_ALL");
                skipAllDevices();
                break;
            //-----------------------------------------------
            default:
                log("invalid msg id: " + msg.what);
                break;
        }
    }

    /*******************************************************************************
     ** FUNCTION:        onUpdataAllDeviceItem
     ** DESCRIPTION:     re-parse device data into the device item lists
     ** PARAMETERS:      bUpdateView: also update the revision views
     ** RETURN:          void
     *******************************************************************************/
    private void onUpdataAllDeviceItem(boolean bUpdateView) {
        // Re-reads the held bytes with the same record layout as the first parse but overwrites
        // entries with set() instead of appending, so the lists must already hold one entry per
        // record from that first parse. With bUpdateView the revision editors and Skip buttons are
        // refreshed to the hardware values. The size is zeroed during the parse and restored only
        // on success, as in the first parser.
        log("onUpdataAllDeviceItem, updateView = " + bUpdateView);

        byte bVal = 0;
        int iVal = 0;
        int iValLen = 0;
        int iValCnt = 0;
        int iByteCntLeft = 0;

        if (mDeviceDataBytes == null) {
            log("mDeviceDataBytes is null");
            onUpdateOptStatusView(true, "Fail to get rf device data");
            return;
        }

        ByteBuffer byteBufDeviceData = ByteBuffer.wrap(mDeviceDataBytes);
        byteBufDeviceData.order(ByteOrder.nativeOrder());
        int i = 0;

        // Kept so the size can be restored after a successful walk; the remaining-byte counter
        // starts from the same total.
        int iBytesSize = mDeviceDataBytesSize;
        iByteCntLeft = mDeviceDataBytesSize;
        mDeviceDataBytesSize = 0;

        while (true) {
            // Resets the search flag, making every record visible again on the next search redraw.
            mListSearchFlag.set(iValCnt, 1);
            //-----------------------------------------------
            if (iByteCntLeft < BYTE_SIZE) {
                log("parse mListPhyDevInstance, error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }
            bVal = byteBufDeviceData.get();
            iByteCntLeft -= BYTE_SIZE;
            // Index-based set() throws IndexOutOfBoundsException if this record was not created by
            // the first parse.
            mListPhyDevInstance.set(iValCnt, (int) bVal);

            log("mListPhyDevInstance[" + iValCnt + "] = " + bVal + ", left = " + iByteCntLeft);

            //-----------------------------------------------
            if (iByteCntLeft < BYTE_SIZE) {
                log("parse deviceNameLen[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }
            bVal = byteBufDeviceData.get();
            iByteCntLeft -= BYTE_SIZE;
            iValLen = (int) bVal;

            if (iValLen <= 0 || iValLen > DEVICE_DATA_SIZE_MAX) {
                log("parse deviceNameLen[" + iValCnt
                        + "], error happen, deviceNameLen = " + iValLen);
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }

            if (iByteCntLeft < iValLen) {
                log("check deviceNameLen[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }

            byte[] byteArr = new byte[iValLen];

            for (i = 0; i < iValLen; i++) {
                byteArr[i] = byteBufDeviceData.get();
            }
            iByteCntLeft -= iValLen;
            ByteBuffer byteBufUtf8 = ByteBuffer.wrap(byteArr);
            byteBufUtf8.order(ByteOrder.nativeOrder());
            String deviceName = ModemUtils.byteBufferToString(byteBufUtf8);
            if (deviceName == null) {
                log("parse deviceName[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            } else {
                mListDeviceName.set(iValCnt, deviceName);
                log("mListDeviceName[" + iValCnt + "] = " + deviceName
                        + ", left = " + iByteCntLeft
                        + ", deviceNameLen = " + iValLen);
            }

            //-----------------------------------------------
            if (iByteCntLeft < INT_SIZE) {
                log("parse mListBus[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }
            iVal = byteBufDeviceData.getInt();
            iByteCntLeft -= INT_SIZE;
            mListBus.set(iValCnt, iVal);

            log("mListBus[" + iValCnt + "] = " + iVal + ", left = " + iByteCntLeft);

            //-----------------------------------------------
            if (iByteCntLeft < INT_SIZE) {
                log("parse mListMid[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }
            iVal = byteBufDeviceData.getInt();
            iByteCntLeft -= INT_SIZE;
            mListMid.set(iValCnt, iVal);

            log("mListMid[" + iValCnt + "] = " + iVal + ", left = " + iByteCntLeft);

            //-----------------------------------------------
            if (iByteCntLeft < INT_SIZE) {
                log("parse mListPid[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }
            iVal = byteBufDeviceData.getInt();
            iByteCntLeft -= INT_SIZE;
            mListPid.set(iValCnt, iVal);

            log("mListPid[" + iValCnt + "] = " + iVal + ", left = " + iByteCntLeft);

            //-----------------------------------------------
            if (iByteCntLeft < INT_SIZE) {
                log("parse mListDefUsid[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }
            iVal = byteBufDeviceData.getInt();
            iByteCntLeft -= INT_SIZE;
            mListDefUsid.set(iValCnt, iVal);

            log("mListDefUsid[" + iValCnt + "] = " + iVal + ", left = " + iByteCntLeft);

            //-----------------------------------------------
            if (iByteCntLeft < INT_SIZE) {
                log("parse mListAssUsid[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }

            iVal = byteBufDeviceData.getInt();
            iByteCntLeft -= INT_SIZE;
            mListAssUsid.set(iValCnt, iVal);

            log("mListAssUsid[" + iValCnt + "] = " + iVal + ", left = " + iByteCntLeft);

            //-----------------------------------------------
            if (iByteCntLeft < INT_SIZE) {
                log("parse mLimListRevstAssUsid[" + iValCnt + "], error happen");
                onUpdateOptStatusView(true, "Fail to parse rf device data");
                return;
            }

            iVal = byteBufDeviceData.getInt();
            iByteCntLeft -= INT_SIZE;
            // Stored before the editor text is refreshed below, so the text watcher's call into
            // onDeviceModifyItemViewUpdate finds the value unchanged and records no modification.
            mListRev.set(iValCnt, iVal);

            log("mListRev[" + iValCnt + "] = " + iVal + ", left = " + iByteCntLeft);

            //-----------------------------------------------
            if (bUpdateView) {
                ((EditText) mListEdtRev.get(iValCnt)).setText(Integer.toHexString(iVal));
                // The button label is derived from the editor text just set, so it matches the
                // reloaded revision.
                onRevSkipBtnTextUpdate(iValCnt);
            }

            iValCnt++;

            if (iByteCntLeft <= 0) {
                break;
            }
        }

        mDeviceDataBytesSize = iBytesSize;
    }

    /*******************************************************************************
     ** FUNCTION:        onUpdataModifyDeviceItem
     ** DESCRIPTION:     read the configured device items from eFS
     ** PARAMETERS:      void
     ** RETURN:          void
     *******************************************************************************/
    private void onUpdataModifyDeviceItem() {
        // Reads the EFS config through hook operation code 4 and expects ints ret and byte count,
        // followed by 9-byte records of one-byte instance, default USID int and revision int. The
        // mMod lists are rebuilt from these records, and finding at least one record switches the
        // status to test mode.
        log("onUpdataModifyDeviceItem");

        int iRet = 0;

        // Get device data to be configured from EFS
        ByteBuffer byteBuf =
                mMtbHookAgent.onHookEfsOptSync(0,
                        XIAOMI_RF_ANT_DEVICE_CONFIG_FILE, 4);

        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to read config, reboot and retry!");
            return;
        }

        iRet = byteBuf.getInt();
        int iByteNum = byteBuf.getInt();

        byte bPhyInstance = 0;
        int iUsid = 0;
        int iRevision = 0;

        log("Read config ok, ret = " + iRet + ", efsByteNum = " + iByteNum);

        // Default status first; it is replaced by the test status only when at least one record is
        // read.
        mCurrentStatus = getString(R.string.mtb_status_is) + getString(R.string.mtb_rf_ant_default);

        // Records in an oversized file are not loaded; the mMod lists keep their previous contents
        // and the final status call below then shows mCurrentStatus.
        if (iByteNum > DEVICE_DATA_CONFIG_SIZE_MAX) {
            onUpdateOptStatusView(true, "The size config is too big, will dispose it");
        } else if (iRet == 0 && iByteNum >= (BYTE_SIZE + INT_SIZE + INT_SIZE)) {
            // Fresh lists ensure a second read does not append duplicates of the records already
            // loaded.
            mModListPhyDevInstance = new ArrayList();
            mModListDefUsid = new ArrayList();
            mModListRev = new ArrayList();

            // Example: 18 bytes give two records (18, 9, then 0 left, loop ends); 20 bytes also
            // give two, and the last 2 bytes are ignored.
            while (true) {
                //-----------------------------------------------
                bPhyInstance = byteBuf.get();
                iUsid = byteBuf.getInt();
                iRevision = byteBuf.getInt();

                log("Read config: phyIns = " + bPhyInstance + ", defUsid = " + iUsid + ", rev = "
                        + iRevision);

                mModListPhyDevInstance.add((int) bPhyInstance);
                mModListDefUsid.add(iUsid);
                mModListRev.add(iRevision);

                iByteNum -= (BYTE_SIZE + INT_SIZE + INT_SIZE);

                if (iByteNum < (BYTE_SIZE + INT_SIZE + INT_SIZE)) {
                    mTestModeStatus = true;
                    mCurrentStatus = getString(R.string.mtb_status_is)
                            + getString(R.string.mtb_rf_ant_test);
                    break;
                }
            }
        }
        // The error flag of the status line follows test mode, so a loaded config is shown
        // highlighted.
        onUpdateOptStatusView(mTestModeStatus, mCurrentStatus);
    }

    /*******************************************************************************
     ** FUNCTION:    onUpdateData
     ** DESCRIPTION: update data from target hw or eFS while need.
     ** PARAMETERS:  void
     ** RETURN:      void
     *******************************************************************************/
    final void onUpdateData() {
        // Hardware values are reloaded into lists and editors first, then the EFS overrides are
        // reloaded, so the mMod lists end up matching the file.
        onUpdataAllDeviceItem(true);
        onUpdataModifyDeviceItem();
    }

    /*******************************************************************************
     ** FUNCTION:    onInitOptView
     ** DESCRIPTION: init operation buttons and search view
     ** PARAMETERS:  void
     ** RETURN:      void
     *******************************************************************************/
    private void onInitOptView() {
        // The EFS config is read first because the Remove button below is shown only when that
        // read put the screen in test mode. Two rows are then added to the main layout: operation
        // buttons and search fields.
        onUpdataModifyDeviceItem();

        LinearLayout ln = new LinearLayout(this);
        Button btn = null;
        ln.setOrientation(LinearLayout.HORIZONTAL);
        ln.setBackgroundColor(Color.parseColor(COLOR_BG_OPT_VALUE));

        btn = new Button(this);
        btn.setText(getString(R.string.mtb_rf_ant_set));
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onSendMsg(EVENT_RF_ANT_DEVICE_DATA_SET);
            }
        });
        ln.addView(btn);

        btn = new Button(this);
        btn.setText(getString(R.string.mtb_clear));
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onSendMsg(EVENT_RF_ANT_DEVICE_DATA_CLR);
            }
        });
        ln.addView(btn);

        btn = new Button(this);
        btn.setText(getString(R.string.mtb_skip_all));
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onSendMsg(EVENT_RF_ANT_DEVICE_SKIP_ALL);
            }
        });
        ln.addView(btn);

        btn = new Button(this);
        btn.setText(getString(R.string.mtb_remove));
        // INVISIBLE hides the button but keeps its space in the row.
        if (true == mTestModeStatus) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.INVISIBLE);
        }
        // Remove posts the same clear event as the Clear button.
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onSendMsg(EVENT_RF_ANT_DEVICE_DATA_CLR);
            }
        });
        ln.addView(btn);

        mLayoutMain.addView(ln);

        //------------------
        ln = new LinearLayout(this);
        ln.setOrientation(LinearLayout.HORIZONTAL);
        ln.setBackgroundColor(Color.parseColor(COLOR_BG_OPT_VALUE));

        btn = new Button(this);
        btn.setText(getString(R.string.mtb_search));
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The search button reruns the same filter that every field change already
                // triggers.
                onDeviceItemSearchView();
            }
        });
        ln.addView(btn);

        // Each search field reruns the filter after every text change, so results update while
        // typing.
        mEditSearchPDID = new EditText(this);
        mEditSearchPDID.setHint("Phy Device Id");
        mEditSearchPDID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void afterTextChanged(Editable s) {
                onDeviceItemSearchView();
            }
        });
        ln.addView(mEditSearchPDID);

        mEditSearchMID = new EditText(this);
        mEditSearchMID.setHint("MID");
        mEditSearchMID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void afterTextChanged(Editable s) {
                onDeviceItemSearchView();
            }
        });
        ln.addView(mEditSearchMID);

        mEditSearchPID = new EditText(this);
        mEditSearchPID.setHint("PID");
        mEditSearchPID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void afterTextChanged(Editable s) {
                onDeviceItemSearchView();
            }
        });
        ln.addView(mEditSearchPID);

        mEditSearchUSID = new EditText(this);
        mEditSearchUSID.setHint("USID");
        mEditSearchUSID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void afterTextChanged(Editable s) {
                onDeviceItemSearchView();
            }
        });
        ln.addView(mEditSearchUSID);

        mLayoutMain.addView(ln);
        return;
    }

    /*******************************************************************************
     ** FUNCTION:    onDeviceItemSearchView
     ** DESCRIPTION: filter device items by the search input and redraw them.
     ** PARAMETERS:  void
     ** RETURN:      void
     *******************************************************************************/
    final void onDeviceItemSearchView() {
        // A record stays visible when every non-empty field matches: the physical device id must
        // equal the record's decimal value exactly, MID and PID must appear inside the record's
        // lowercase hex value, and USID must appear inside both the default and the assigned USID
        // in hex. Example: default USID 0xc and assigned 0xc match "c", while default 0xc and
        // assigned 0xd do not. Integer.toHexString yields lowercase digits, so an upper-case query
        // such as "C" matches nothing.
        log("onDeviceItemSearchView");

        if (mEditSearchPDID == null) {
            log("mEditSearchPDID is null");
            return;
        }

        if (mEditSearchMID == null) {
            log("mEditSearchMID is null");
            return;
        }

        if (mEditSearchPID == null) {
            log("mEditSearchPID is null");
            return;
        }

        if (mEditSearchUSID == null) {
            log("mEditSearchUSID is null");
            return;
        }

        String searchStringPDID = mEditSearchPDID.getText().toString();
        String searchStringMID = mEditSearchMID.getText().toString();
        String searchStringPID = mEditSearchPID.getText().toString();
        String searchStringUSID = mEditSearchUSID.getText().toString();

        // Get length of array
        int length = mListPhyDevInstance.size();

        log("size = " + length + ", searchStringPDID = " + searchStringPDID
                + ", searchStringMID = " + searchStringMID + ", searchStringPID = "
                + searchStringPID + ", searchStringUSID = " + searchStringUSID);

        // Trimming makes a field holding only spaces count as empty, which matches every record.
        searchStringPDID = searchStringPDID.trim();
        searchStringMID = searchStringMID.trim();
        searchStringPID = searchStringPID.trim();
        searchStringUSID = searchStringUSID.trim();

        for (int i = 0; i < length; i++) {
            if ((searchStringPDID.equals("" + mListPhyDevInstance.get(i)) || "".equals(searchStringPDID))
                    && (Integer.toHexString(((int) mListMid.get(i))).contains(searchStringMID)
                    || "".equals(searchStringMID))
                    && (Integer.toHexString(((int) mListPid.get(i))).contains(searchStringPID)
                    || "".equals(searchStringPID))
                    && (Integer.toHexString(((int) mListDefUsid.get(i))).contains(searchStringUSID)
                    || "".equals(searchStringUSID))
                    && (Integer.toHexString(((int) mListAssUsid.get(i))).contains(searchStringUSID)
                    || "".equals(searchStringUSID))) {
                mListSearchFlag.set(i, 1);
            } else {
                mListSearchFlag.set(i, 0);
            }
        }

        // The flags are applied at once by removing and re-adding the rows.
        onReDrawSearchView();
    }

    /*******************************************************************************
     ** FUNCTION:    onShowView
     ** DESCRIPTION: add view to main view.
     ** PARAMETERS:  i: num of view
     ** RETURN:      void
     *******************************************************************************/
    private void onShowView(int i) {
        // Only indexes 1 to count-1 are accepted; any other value returns without adding anything.
        log("onShowView, i = " + i);

        int iCnt = mListPhyDevInstance.size();
        if (i <= SUB_0 || i >= iCnt) {
            return;
        }

        mLayoutMain.addView((View) mListLayoutPhyIns.get(i));
        mLayoutMain.addView((View) mListLayoutDeviceName.get(i));
        mLayoutMain.addView((View) mListLayoutBus.get(i));
        mLayoutMain.addView((View) mListLayoutMid.get(i));
        mLayoutMain.addView((View) mListLayoutPid.get(i));
        mLayoutMain.addView((View) mListLayoutDefUsid.get(i));
        mLayoutMain.addView((View) mListLayoutAssUsid.get(i));
        mLayoutMain.addView((View) mListLayoutRev.get(i));
    }

    /*******************************************************************************
     ** FUNCTION:    onRemoveAllView
     ** DESCRIPTION: remove all view form main view.
     ** PARAMETERS:  void
     ** RETURN:      void
     *******************************************************************************/
    private void onRemoveAllView() {
        // The rows are taken out before any redraw because adding a view that still has a parent
        // throws IllegalStateException; the control rows added earlier stay in place.
        log("onRemoveAllView");

        int iCnt = mListPhyDevInstance.size();
        int i = 0;
        for (i = 0; i < iCnt; i++) {
            mLayoutMain.removeView((View) mListLayoutPhyIns.get(i));
            mLayoutMain.removeView((View) mListLayoutDeviceName.get(i));
            mLayoutMain.removeView((View) mListLayoutBus.get(i));
            mLayoutMain.removeView((View) mListLayoutMid.get(i));
            mLayoutMain.removeView((View) mListLayoutPid.get(i));
            mLayoutMain.removeView((View) mListLayoutDefUsid.get(i));
            mLayoutMain.removeView((View) mListLayoutAssUsid.get(i));
            mLayoutMain.removeView((View) mListLayoutRev.get(i));
        }
    }

    /*******************************************************************************
     ** FUNCTION:    onReDrawSearchView
     ** DESCRIPTION: redraw search view.
     ** PARAMETERS:  void
     ** RETURN:      void
     *******************************************************************************/
    private void onReDrawSearchView() {
        // Record rows are appended after the control rows, in record order, and only where the
        // search flag is non-zero.
        log("onReDrawSearchView");

        int i = 0;
        int iCnt = mListPhyDevInstance.size();

        onRemoveAllView();

        for (i = 0; i < iCnt; i++) {
            if ((int) mListSearchFlag.get(i) != 0) {
                mLayoutMain.addView((View) mListLayoutPhyIns.get(i));
                mLayoutMain.addView((View) mListLayoutDeviceName.get(i));
                mLayoutMain.addView((View) mListLayoutBus.get(i));
                mLayoutMain.addView((View) mListLayoutMid.get(i));
                mLayoutMain.addView((View) mListLayoutPid.get(i));
                mLayoutMain.addView((View) mListLayoutDefUsid.get(i));
                mLayoutMain.addView((View) mListLayoutAssUsid.get(i));
                mLayoutMain.addView((View) mListLayoutRev.get(i));
            }
        }
    }

    /*******************************************************************************
     ** FUNCTION:    onReDrawAllView
     ** DESCRIPTION: redraw all view.
     ** PARAMETERS:  void
     ** RETURN:      void
     *******************************************************************************/
    private void onReDrawAllView() {
        // Same as the search redraw but ignores the flags and shows every record.
        log("onReDrawAllView");

        int i = 0;
        int iCnt = mListPhyDevInstance.size();

        onRemoveAllView();

        for (i = 0; i < iCnt; i++) {
            mLayoutMain.addView((View) mListLayoutPhyIns.get(i));
            mLayoutMain.addView((View) mListLayoutDeviceName.get(i));
            mLayoutMain.addView((View) mListLayoutBus.get(i));
            mLayoutMain.addView((View) mListLayoutMid.get(i));
            mLayoutMain.addView((View) mListLayoutPid.get(i));
            mLayoutMain.addView((View) mListLayoutDefUsid.get(i));
            mLayoutMain.addView((View) mListLayoutAssUsid.get(i));
            mLayoutMain.addView((View) mListLayoutRev.get(i));
        }
    }

    /*******************************************************************************
     ** FUNCTION:    onAddDeviceItemHexView
     ** DESCRIPTION: add hex value view form data in the array
     ** PARAMETERS:  itemName: the view name
     **              itemValue: the view value.
     **              clor: view background color
     ** RETURN:      the layout added
     *******************************************************************************/
    private LinearLayout onAddDeviceItemHexView(String itemName, int itemValue, String clor) {
        // Integer.toHexString gives lowercase digits without prefix and treats the value as
        // unsigned, e.g. 26 becomes "1a" and -1 becomes "ffffffff".
        String itemNameHex = itemName + "(HEX): ";
        String itemValueHex = Integer.toHexString(itemValue);
        return onAddDeviceItemView(itemNameHex, itemValueHex, clor);
    }

    /*******************************************************************************
     ** FUNCTION:    onAddDeviceItemOctView
     ** DESCRIPTION: add Oct value view form data in the array
     ** PARAMETERS:  itemName: the view name
     **              itemValue: the view value.
     **              clor: view background color
     ** RETURN:      the layout added
     *******************************************************************************/
    private LinearLayout onAddDeviceItemOctView(String itemName, int itemValue, String clor) {
        // The value is written in decimal through string concatenation, e.g. 26 stays "26".
        String itemNameOct = itemName + ": ";
        String itemValueOct = itemValue + "";
        return onAddDeviceItemView(itemNameOct, itemValueOct, clor);
    }

    /*******************************************************************************
     ** FUNCTION:    onAddDeviceItemStringView
     ** DESCRIPTION: add string value view form data in the array
     ** PARAMETERS:  itemName: the view name
     **              itemValue: the view value.
     **              clor: view background color
     ** RETURN:      the layout added
     *******************************************************************************/
    private LinearLayout onAddDeviceItemStringView(String itemName, String itemValue, String clor) {
        String itemNameString = itemName + ": ";
        String itemValueString = itemValue;
        return onAddDeviceItemView(itemNameString, itemValueString, clor);
    }

    /*******************************************************************************
     ** FUNCTION:    onAddDeviceItemView
     ** DESCRIPTION: add view form data in the array
     ** PARAMETERS:  itemName: the view name
     **              itemValue: the view value.
     **              clor: view background color
     ** RETURN:      the layout added
     *******************************************************************************/
    private LinearLayout onAddDeviceItemView(String itemName, String itemValue,
            String clor) {
        // Returns null on any null argument; otherwise the row is added to mLayoutMain at once and
        // also returned so the caller can keep it for later removal and re-adding.
        // Color.parseColor throws IllegalArgumentException for an unparseable color string.
        if (itemName == null) {
            log("itemName is null");
            return null;
        }

        if (itemValue == null) {
            log("itemValue is null");
            return null;
        }

        if (clor == null) {
            log("clor is null");
            return null;
        }

        LinearLayout ln = new LinearLayout(this);
        TextView tv = null;
        ln.setOrientation(LinearLayout.HORIZONTAL);
        ln.setBackgroundColor(Color.parseColor(clor));

        tv = new TextView(this);
        tv.setText(itemName);
        ln.addView(tv);

        tv = new TextView(this);
        tv.setText(itemValue);
        ln.addView(tv);

        mLayoutMain.addView(ln);
        return ln;
    }

    /*******************************************************************************
     ** FUNCTION:    onAddDeviceModifyItemHexView
     ** DESCRIPTION: add hex value view form data in the array, can modify data.
     ** PARAMETERS:  itemName: the view name
     **              itemValue: the view value.
     **              clor: view background color
     **              editValue: the EditText
     ** RETURN:      the layout added
     *******************************************************************************/
    private LinearLayout onAddDeviceModifyItemHexView(String itemName, int itemValue, String clor,
            EditText editValue) {
        String itemNameHex = itemName + "(HEX): ";
        String itemValueHex = Integer.toHexString(itemValue);
        return onAddDeviceModifyItemView(itemNameHex, itemValueHex, clor, editValue);
    }

    /*******************************************************************************
     ** FUNCTION:    onAddDeviceModifyItemOctView
     ** DESCRIPTION: add Oct value view form data in the array, can modify data.
     ** PARAMETERS:  itemName: the view name
     **              itemValue: the view value.
     **              clor: view background color
     **              editValue: the EditText
     ** RETURN:      the layout added
     *******************************************************************************/
    private LinearLayout onAddDeviceModifyItemOctView(String itemName, int itemValue, String clor,
            EditText editValue) {
        String itemNameOct = itemName + ": ";
        String itemValueOct = itemValue + "";
        return onAddDeviceModifyItemView(itemNameOct, itemValueOct, clor, editValue);
    }

    /*******************************************************************************
     ** FUNCTION: onAddDeviceModifyItemView
     ** DESCRIPTION: add string value view form data in the array, can modify data.
     ** PARAMETERS:  itemName: the view name
     **              itemValue: the view value.
     **              clor: view background color
     **              editValue: the EditText
     ** RETURN:      the layout added
     *******************************************************************************/
    private LinearLayout onAddDeviceModifyItemView(String itemName, String itemValue,
            String clor, EditText editValue) {
        // Same as the read-only row builder except that the value goes into the caller's EditText,
        // which becomes the row's second child.
        if (itemName == null) {
            log("itemName is null");
            return null;
        }

        if (itemValue == null) {
            log("itemValue is null");
            return null;
        }

        if (editValue == null) {
            log("editValue is null");
            return null;
        }

        if (clor == null) {
            log("clor is null");
            return null;
        }

        LinearLayout ln = new LinearLayout(this);
        TextView tv = null;
        ln.setOrientation(LinearLayout.HORIZONTAL);
        ln.setBackgroundColor(Color.parseColor(clor));

        tv = new TextView(this);
        tv.setText(itemName);
        ln.addView(tv);

        // The text is set here before the caller attaches its watcher, so filling the editor does
        // not count as an edit.
        editValue.setText(itemValue);
        ln.addView(editValue);

        mLayoutMain.addView(ln);
        return ln;
    }

    /*******************************************************************************
     ** FUNCTION:    onRevSkipBtnTextUpdate
     ** DESCRIPTION: update the Button text
     ** PARAMETERS:  idx: the index of Button
     ** RETURN:      void
     *******************************************************************************/
    private void onRevSkipBtnTextUpdate(int idx) {
        // The label is taken from the editor text rather than from mListRev. A negative parse
        // result means bit 31 is set, and the button then reads "NoSkip", the action a click would
        // take; otherwise it reads "Skip". Text that cannot be converted parses as 0 and shows
        // "Skip".
        Button btn = (Button) mListBtnRevSkip.get(idx);
        EditText edit = (EditText) mListEdtRev.get(idx);

        if (btn == null) {
            log("onRevSkipBtnTextUpdate, btn is null, idx = " + idx);
            return;
        }

        if (edit == null) {
            log("onRevSkipBtnTextUpdate, edit is null, idx = " + idx);
            return;
        }

        // Example: "80000005" parses to -2147483643 and gives "NoSkip", while "5" gives "Skip".
        int iVal = onGetIntFromString(edit.getText().toString(), DATA_TYPE_HEX);
        log("onRevSkipBtnTextUpdate, val = " + iVal
                + ", str = " + edit.getText().toString()
                + ", idx = " + idx);

        if (iVal < 0) {
            btn.setText("NoSkip");
        } else {
            btn.setText("Skip");
        }
    }

    /*******************************************************************************
     ** FUNCTION:    onRevValueRevert
     ** DESCRIPTION: toggle the skip bit (bit 31) of the value in mListRev.
     ** PARAMETERS:  idx: the index of Button
     ** RETURN:      void
     *******************************************************************************/
    final void onRevValueRevert(int idx) {
        // Toggles only bit 31 of the stored revision, e.g. 0x5 becomes 0x80000005 ("80000005") and
        // 0x80000005 becomes 0x5. The new value is saved through onDeviceModifyItemViewUpdate,
        // which also rewrites the editor and button label.
        if (mListRev == null) {
            log("onRevValueRevert, mListRev is null, idx = " + idx);
            return;
        }

        int iValOld = (int) mListRev.get(idx);
        int iValNew = 0;
        String itemValue = null;

        // For an int a negative value is exactly one with bit 31 set, so the sign chooses whether
        // to clear or set it.
        if (iValOld < 0) {
            iValNew = (iValOld & 0x7FFFFFFF);
        } else {
            iValNew = (iValOld | 0x80000000);
        }

        itemValue = Integer.toHexString(iValNew);
        log("onRevValueRevert, oldValue = " + iValOld + ", newValue = " + iValNew
                + ", dataString = " + itemValue
                + ", idx = " + idx);

        onDeviceModifyItemViewUpdate(idx, mListRev, itemValue);
    }

    /*******************************************************************************
     ** FUNCTION:    onAddDeviceModifyItemRevView
     ** DESCRIPTION: add Revision view form data in the array, can modify data.
     ** PARAMETERS:  idx: buttom index
     **              clor: view background color
     ** RETURN:      the layout added
     *******************************************************************************/
    private LinearLayout onAddDeviceModifyItemRevView(int idx, String clor) {
        // Builds the editable revision row, then appends a Skip button to that row. The button is
        // stored in mListBtnRevSkip before its label is computed, because the label lookup is by
        // idx; rows must therefore be built in increasing idx order. The click listener captures
        // idx and toggles that record's skip bit.
        LinearLayout ln = null;
        Button btn = null;

        if (mListBtnRevSkip == null) {
            log("onAddDeviceModifyItemRevView, mListBtnRevSkip is null");
            return ln;
        }

        ln = onAddDeviceModifyItemView("Product Revision", idx, mListRev, mListEdtRev, clor);

        btn = new Button(this);
        ln.addView(btn);
        mListBtnRevSkip.add(btn);
        onRevSkipBtnTextUpdate(idx);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onRevValueRevert(idx);
            }
        });

        return ln;
    }

    /*******************************************************************************
     ** FUNCTION:    onAddDeviceModifyItemView
     ** DESCRIPTION: add string value view form data in the array, can modify data.
     ** PARAMETERS:  itemName: the view name
     **              idx: the index of array
     **              list: value array
     **              listEdt: edit array
     **              clor: view background color
     ** RETURN:      the layout added
     *******************************************************************************/
    private LinearLayout onAddDeviceModifyItemView(String itemName, int idx, List list,
            List listEdt, String clor) {
        // Appends the new editor to listEdt, so callers must build rows in increasing idx order
        // for listEdt index to equal idx. The editor starts with the value in hex, and every later
        // text change is sent with the same idx and list to onDeviceModifyItemViewUpdate. Partial
        // or invalid input is rejected there with a status message, leaving the stored value
        // unchanged.
        log("onAddDeviceModifyItemView, idx = " + idx + ", itemName = " + itemName);
        if (listEdt == null) {
            log("listEdt is null");
            return null;
        }

        // The watcher is attached only after the initial text is set, so building the row does not
        // record a modification.
        EditText edtValue = new EditText(this);

        // Format data to string and add it to layout
        LinearLayout lnTmp = onAddDeviceModifyItemHexView(itemName, ((int) list.get(idx)), clor,
                edtValue);

        // Add EditText to list
        listEdt.add(edtValue);

        // Add listener to save change of text to array
        edtValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void afterTextChanged(Editable s) {
                onDeviceModifyItemViewUpdate(idx, list, s.toString());
            }
        });
        return lnTmp;
    }

    /*******************************************************************************
     ** FUNCTION:    skipAllDevices
     ** DESCRIPTION: skipAllDevices
     ** PARAMETERS:  void
     ** RETURN:      void
     *******************************************************************************/
    public void skipAllDevices() {
        // Sets, rather than toggles, bit 31 on every record's revision, e.g. 0x2 becomes
        // "80000002". Each change goes through onDeviceModifyItemViewUpdate, which adds or updates
        // an mMod entry per instance; revisions that already have bit 31 set are unchanged and add
        // nothing.
        log("skipAllDevices");

        int i = 0;
        int iValOld = 0;
        int iValNew = 0;
        String itemValue = null;
        int iCnt = mListPhyDevInstance.size();

        // Same guard as onSetMainView: nothing to skip before a successful parse.
        if (mDeviceDataBytesSize <= 0 || iCnt <= 0) {
            log("Device data invalid");
            onUpdateOptStatusView(true, "Device data is invalid");
            return;
        }

        if (mListRev == null) {
            log("mListRev is null");
            return;
        }

        for (i = 0; i < iCnt; i++) {
            iValOld = (int) mListRev.get(i);
            iValNew = (iValOld | 0x80000000);
            itemValue = Integer.toHexString(iValNew);
            log("oldValue = " + iValOld + ", newValue = " + iValNew + ", dataString = " + itemValue);

            onDeviceModifyItemViewUpdate(i, mListRev, itemValue);
        }
    }

    /*******************************************************************************
     ** FUNCTION:        onDeviceModifyItemViewUpdate
     ** DESCRIPTION:     save a modified item value to the lists to be configured
     ** PARAMETERS:      idx: the index of array
     **                  list: value array
     **                  dataString: the new value as hex string
     ** RETURN:          true: value changed and saved
     *******************************************************************************/
    final boolean onDeviceModifyItemViewUpdate(int idx, List list, String dataString) {
        // Validates dataString as up to 8 hex digits and restores the normal status. It then
        // compares the parsed value with the stored one and returns false if they are equal.
        // Otherwise it finds the mMod entry with this record's physical instance: an existing
        // entry has only the edited field updated, while a new entry copies the other field from
        // the current lists. The list argument is identified by reference, not content. The result
        // is true whenever the value differed.
        log("onDeviceModifyItemViewUpdate, idx = " + idx + ", dataString = "
                + dataString + ", list = " + list);

        if (list == null) {
            log("list is null");
            return false;
        }

        if (onCheckDataStringValid(dataString, DATA_TYPE_UINT32, DATA_TYPE_HEX) != true) {
            log("onCheckDataStringValid fail");
            return false;
        }
        // Reached only for valid input, so this clears any error message left by earlier invalid
        // typing.
        onUpdateOptStatusView(mTestModeStatus, mCurrentStatus);

        int iValNew = onGetIntFromString(dataString, DATA_TYPE_HEX);
        int iValOld = (int) list.get(idx);
        int iModCnt = 0;
        int iModI = 0;

        int phyDevInstance = (int) mListPhyDevInstance.get(idx);
        log("phyDevInstance = " + phyDevInstance + ", newValue = " + iValNew + ", oldValue = " + iValOld);
        // The equal-value return also ends re-entry: setText below triggers the revision watcher
        // with the same string, and that second call stops here.
        if ((int) list.get(idx) == iValNew) {
            log("Device Modify Item value no change, idx = " + idx);
            return false;
        }

        // Entries are matched by physical device instance, so records sharing an instance share a
        // single mMod entry.
        iModCnt = mModListPhyDevInstance.size();
        for (iModI = 0; iModI < iModCnt; iModI++) {
            if ((int) mModListPhyDevInstance.get(iModI) == phyDevInstance) {
                log("Device Modify Item have configed, will modify it, idx = " + idx
                        + ", mod i = " + iModI);

                // Reference comparison with the field decides which stored value the edit belongs
                // to.
                if (mListDefUsid == list) {
                    log("it is mListDefUsid");
                    mModListDefUsid.set(iModI, iValNew);
                    mListDefUsid.set(idx, iValNew);
                } else if (mListRev == list) {
                    log("it is mListRev");
                    mModListRev.set(iModI, iValNew);
                    mListRev.set(idx, iValNew);

                    // Revision changes can come from the Skip buttons rather than typing, so the
                    // editor and label are refreshed here.
                    EditText edt = (EditText) mListEdtRev.get(idx);
                    edt.setText(dataString);
                    onRevSkipBtnTextUpdate(idx);
                } else {
                    onUpdateOptStatusView(true, "Error happen, not find list");
                }
                break;
            }
        }

        // The search loop ran to the end without a break, so this instance has no mMod entry yet.
        if (iModCnt == iModI) {
            log("new modify item, will add it");
            if (mListDefUsid == list) {
                log("it is mListDefUsid");
                mModListPhyDevInstance.add(phyDevInstance);
                mModListDefUsid.add(iValNew);
                // A new entry takes the record's current revision, e.g. changing USID to 0x7 on a
                // record with revision 0x3 adds (instance, 0x7, 0x3), so the file record carries
                // both values.
                mModListRev.add((int) mListRev.get(idx));
                mListDefUsid.set(idx, iValNew);
            } else if (mListRev == list) {
                log("it is mListRev");
                mModListPhyDevInstance.add(phyDevInstance);
                mModListDefUsid.add((int) mListDefUsid.get(idx));
                mModListRev.add(iValNew);
                mListRev.set(idx, iValNew);

                EditText edt = (EditText) mListEdtRev.get(idx);
                edt.setText(dataString);
                onRevSkipBtnTextUpdate(idx);
            } else {
                onUpdateOptStatusView(true, "Error happen, not find list");
            }
        }

        return true;
    }

    /*******************************************************************************
     ** FUNCTION:        onCheckDataStringValid
     ** DESCRIPTION:     check string data valid
     ** PARAMETERS:      dataString: the string to be checked
     **                  dataType: data type of the value
     **                  iHexOrDec: hex or decimal input
     ** RETURN:          true: check ok.
     *******************************************************************************/
    private boolean onCheckDataStringValid(
            String dataString, int dataType, int iHexOrDec) {
        // Accepts only DATA_TYPE_UINT32. Hex input must consist only of hex digits, be non-empty
        // and have at most 8 characters; decimal input must lie between 0 and 4294967295. Each
        // rejection shows a status message and returns false.
        if (dataString == null) {
            onUpdateOptStatusView(true, "Data of nvefs is emtpy");
            return false;
        }

        int lenMax = 0;
        String strMax = null;
        BigDecimal max = null;
        BigDecimal min = null;

        // Any other data type is rejected before the content is examined.
        if (DATA_TYPE_UINT32 == dataType) {
            lenMax = 8;
        } else {
            log("onCheckDataStringValid, invalid date type: " + iHexOrDec);
            onUpdateOptStatusView(true, "The data type you input is invalid");
            return false;
        }

        try {
            Pattern pat = null;
            if (DATA_TYPE_DECIMALISM == iHexOrDec) {
                pat = Pattern.compile("[0-9]*");
            } else {
                pat = Pattern.compile("[0-9a-fA-F]*");
            }
            // The pattern is matched against the trimmed text, but the parse and length checks
            // below use the untrimmed text, so surrounding spaces make the parse below fail.
            Matcher mat = pat.matcher(dataString.trim());
            if (!mat.matches()) {
                log("matches error, hexOrDec: " + iHexOrDec);
                onUpdateOptStatusView(true, "The data you input contains invalid char");
                return false;
            }

            strMax = dataString;
            // Hex letters are mapped to 1 so the string parses as a decimal number; e.g. "ff"
            // becomes "11". An empty string still throws NumberFormatException, which is how empty
            // input is rejected.
            if (DATA_TYPE_HEX == iHexOrDec) {
                strMax = dataString
                        .replace("A", "1").replace("a", "1")
                        .replace("B", "1").replace("b", "1")
                        .replace("C", "1").replace("c", "1")
                        .replace("D", "1").replace("d", "1")
                        .replace("E", "1").replace("e", "1")
                        .replace("F", "1").replace("f", "1");
            }

            new BigDecimal(strMax);
        } catch (NumberFormatException e) {
            log("NumberFormatException: " + e);
            onUpdateOptStatusView(true, "The data you input contains invalid char.");
            return false;
        } catch (ArithmeticException e) {
            log("ArithmeticException: " + e);
            onUpdateOptStatusView(true, "The data you input contains invalid char.");
            return false;
        }

        String errorMsg = null;
        // Length is taken before trimming, so spaces count toward the 8-character limit.
        int lenInput = dataString.length();
        String strInput = dataString.trim();

        if (DATA_TYPE_UINT32 == dataType) {
            max = BIG_UINT_MAX;
            min = BIG_ZERO;
            errorMsg = "The unsigned int is out of range, should be: 0 ~ 4294967295.";
        } else {
            max = null;
            min = null;
            errorMsg = "The data type you input is invalid.";
        }

        int iEqual = 0;
        // For hex only the length is checked: 8 digits can never exceed 0xFFFFFFFF, so "ffffffff"
        // passes and "1ffffffff" fails.
        if (DATA_TYPE_HEX == iHexOrDec) {
            if (lenInput > lenMax) {
                log("This hex data too large, len = " + lenInput + ", lenMax = " + lenMax
                        + ", data = " + strInput);
                onUpdateOptStatusView(true, errorMsg);
                return false;
            }

            return true;
        } else {
            // Decimal input is compared as an exact BigDecimal against 0 and 4294967295.
            BigDecimal data = new BigDecimal(dataString);

            int flagMax = data.compareTo(max);
            int flagMin = data.compareTo(min);

            // compareTo returns a positive value when data exceeds max; iEqual is 0.
            if (flagMax > iEqual) {
                log("This data too large, str = " + dataString + ", data = " + data + ", flagMax = "
                        + flagMax + ", flagMin = " + flagMin + ", max = " + max + ", min = " + min);
                onUpdateOptStatusView(true, errorMsg);
                return false;
            } else if (flagMin >= iEqual) {
                tmpLog("This data is ok, str = " + dataString
                        + ", data = " + data
                        + ", flagMax = " + flagMax
                        + ", flagMin = " + flagMin
                        + ", max = " + max
                        + ", min = " + min);
                return true;
            }

            log("This data too small, str = " + dataString + ", data = " + data
                    + ", flagMax = "
                    + flagMax + ", flagMin = " + flagMin + ", max = " + max + ", min = " + min);
            onUpdateOptStatusView(true, errorMsg);
            return false;
        }
    }

    /*******************************************************************************
     ** FUNCTION:        onGetIntFromString
     ** DESCRIPTION:     get int data from string, the string may be HEX_FORMAT.
     ** PARAMETERS:      str
     **                  iHexOrDec
     ** RETURN:          the int value
     *******************************************************************************/
    private int onGetIntFromString(String str, int iHexOrDec) {
        // Hex strings are turned into a little-end-first byte buffer and the first four bytes read
        // as an int, giving 0 if conversion fails. Decimal strings go through BigDecimal.intValue,
        // which keeps the low 32 bits, so "4294967295" becomes -1.
        tmpLog("onGetIntFromString, str = " + str + ", iHexOrDec = " + iHexOrDec);

        int iVal = 0;
        ByteBuffer byteBuf = null;

        if (DATA_TYPE_HEX == iHexOrDec) {
            byteBuf = onGetHexDataBufferFromString(str, true);
            if (byteBuf != null) {
                // The int is read in native byte order; on a little-endian device "1a2b" gives
                // bytes {2b, 1a, 0, 0} and the value 0x1a2b.
                iVal = byteBuf.getInt();
            }
        } else {
            iVal = (new BigDecimal(str)).intValue();
        }

        tmpLog("val = " + iVal);
        return iVal;
    }

    /*******************************************************************************
     ** FUNCTION:        onGetHexDataBufferFromString
     ** DESCRIPTION:     convert a hex string to bytes, lowest byte first.
     ** PARAMETERS:      str: the string to be converted
     **                  isLog: print temp log or not
     ** RETURN:          the buffer of 20 bytes, null on error.
     *******************************************************************************/
    private ByteBuffer onGetHexDataBufferFromString(
            String str, boolean isLog) {
        // Walks the trimmed string from its end two characters at a time and stores each pair as
        // one byte, lowest first. Example "1a2b3": "b3", then "a2", then the leftover "1", giving
        // {b3, a2, 01, 0, ...}. At most 20 bytes are produced and the rest stay zero. A pair that
        // is not hex, or an empty string, shows an error status and returns null.
        if (str == null) {
            log("onGetHexDataBufferFromString, str is null");
            return null;
        }

        byte[] arr = new byte[20];
        byte bVal = 0;
        int iVal = 0;
        String strTmp = str.trim();
        String byteStr = null;
        int iLenAll = strTmp.length();
        int iIndex = 0;   // offset from the end of the string
        int iNext = 0;
        int iCnt = 0;
        int iIdx = 0;

        while (true) {
            iNext = iIndex + 2;
            // Strict comparison: when the next offset reaches the length exactly, the else branch
            // takes the remaining one or two leading characters and ends the loop.
            if (iNext < iLenAll) {
                byteStr = strTmp.substring(iLenAll - 2 - iIndex, iLenAll - iIndex);
                if (isLog) {
                    tmpLog("byteStr = " + byteStr);
                }
            } else {
                byteStr = strTmp.substring(0, iLenAll - iIndex);
                if (isLog) {
                    tmpLog("end, byteStr = " + byteStr);
                }
            }

            try {
                iVal = Integer.valueOf(byteStr, 16);
            } catch (NumberFormatException e) {
                log("NumberFormatException, str = " + str);
                log("NumberFormatException: " + e);
                onUpdateOptStatusView(true, "The data you input contains invalid char.");
                return null;
            } catch (ArithmeticException e) {
                log("ArithmeticException, str = " + str);
                log("ArithmeticException: " + e);
                onUpdateOptStatusView(true, "The data you input contains invalid char.");
                return null;
            }

            // The cast keeps the low 8 bits, so "ff" is stored as byte -1 with all bits intact.
            bVal = (byte) iVal;
            if (isLog) {
                tmpLog("bVal[" + iCnt + "] = " + bVal + ", iVal = " + iVal + ", byteStr = "
                        + byteStr);
            }
            arr[iCnt++] = bVal;

            // Ends after the leading characters or after 20 bytes, i.e. 40 hex digits.
            if (iNext >= iLenAll || iCnt >= 20) {
                break;
            }

            iIndex = iNext;
        }

        // Pads the unused tail with zeros so the int read always sees defined bytes.
        for (iIdx = iCnt; iIdx < 20; iIdx++) {
            arr[iIdx] = 0;
        }

        ByteBuffer byteBufUtf8 = ByteBuffer.wrap(arr);
        byteBufUtf8.order(ByteOrder.nativeOrder());
        return byteBufUtf8;
    }

    /*******************************************************************************
     ** FUNCTION:    onSetMainView
     ** DESCRIPTION: set data to main view.
     ** PARAMETERS:  void
     ** RETURN:      void
     *******************************************************************************/
    public void onSetMainView() {
        // Requires a successful parse and a non-negative permission class. It builds the control
        // rows first, then eight rows per record in index order with alternating colors. Layouts
        // are stored in the per-record lists, and the editable rows create editors and buttons by
        // the same index. When done it marks the view as built and registers the receiver.
        log("onSetMainView");
        int i = 0;
        String clor = "";

        int iCnt = mListPhyDevInstance.size();

        if (mDeviceDataBytesSize <= 0 || iCnt <= 0) {
            log("Device data invalid");
            onUpdateOptStatusView(true, "Device data is invalid");
            return;
        }

        // A permission class of -1 or lower shows the no-permission message and stops before any
        // row is built.
        long permClass = MtbApp.getMiServerPermissionClass();

        onUpdateOptStatusView(false, getString(R.string.mtb_rf_ant_device_config_init));

        if (permClass <= -1L) {
            log("blew opt, will need to enough right to exe");
            onUpdateOptStatusView(true, getString(R.string.mtb_no_permission));
            return;
        }

        onInitOptView();

        for (i = 0; i < iCnt; i++) {
            // Even indexes take the first color, odd the second.
            if (i % 2 == 0) {
                clor = COLOR_BG_SPLITE1;
            } else {
                clor = COLOR_BG_SPLITE2;
            }

            mListLayoutPhyIns.add(onAddDeviceItemOctView("Phy Device Id",
                    ((int) mListPhyDevInstance.get(i)), clor));
            mListLayoutDeviceName.add(onAddDeviceItemStringView("Device Name",
                    (String) mListDeviceName.get(i), clor));
            mListLayoutBus.add(onAddDeviceItemOctView("Bus",
                    ((int) mListBus.get(i)), clor));
            mListLayoutMid.add(onAddDeviceItemHexView("Manufacturer Id",
                    ((int) mListMid.get(i)), clor));
            mListLayoutPid.add(onAddDeviceItemHexView("Product Id",
                    ((int) mListPid.get(i)), clor));

            // Index i is passed in increasing order, keeping the editor and button lists aligned
            // with record indexes.
            mListLayoutDefUsid.add(onAddDeviceModifyItemView("Default Usid",
                    i, mListDefUsid, mListEdtDefUsid, clor));
            mListLayoutAssUsid.add(onAddDeviceItemHexView("Assigned Usid",
                    (int) mListAssUsid.get(i), clor));
            mListLayoutRev.add(onAddDeviceModifyItemRevView(i, clor));
        }

        // Broadcast registration checks this flag.
        mMainViewInit = 1;

        // Registration is retried here because an earlier onResume returned early while the view
        // was not yet built.
        onRegisterBroadcast();
    }

    /*******************************************************************************
     ** FUNCTION:    onDeviceDataGen
     ** DESCRIPTION: generate device data configed
     ** PARAMETERS:  void
     ** RETURN:      void
     *******************************************************************************/
    public void onDeviceDataGen() {
        // Serializes each mMod entry as one instance byte followed by the default USID and
        // revision ints in native order, 9 bytes per entry; e.g. three entries give 27 bytes. With
        // no entries it returns without touching mDeviceDataToSetBytes.
        int i = 0;
        int iDataSize = 0;
        int iItemSize = 1 + INT_SIZE + INT_SIZE;
        int iSize = mModListPhyDevInstance.size();

        iDataSize = iSize * iItemSize;
        log("onDeviceDataGen, mModListPhyDevInstance.size() = " + iSize
                + ", itemSize = " + iItemSize + ", dataSize = " + iDataSize);

        // Check size, force size > 0
        if (iSize <= 0) {
            log("size is invalid");
            return;
        }

        byte[] bytes = new byte[iDataSize];

        // The buffer below wraps this same array, so its puts fill the bytes to be written.
        mDeviceDataToSetBytes = bytes;

        byte bPhyInstance = 0;
        int iUsid = 0;
        int iRevision = 0;

        // Circulation the list, and put to the array.
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        buf.order(ByteOrder.nativeOrder());

        for (i = 0; i < mModListPhyDevInstance.size(); i++) {
            // Narrowing to byte keeps the low 8 bits of the instance, matching the one-byte field
            // read back from the file.
            bPhyInstance = (byte) ((int) mModListPhyDevInstance.get(i));
            iUsid = ((int) mModListDefUsid.get(i));
            iRevision = ((int) mModListRev.get(i));

            log("Gen config[" + i + "]: phyIns = " + bPhyInstance + ", defUsid = " + iUsid
                    + ", rev = " + iRevision);

            buf.put(bPhyInstance);
            buf.putInt(iUsid);
            buf.putInt(iRevision);
        }
    }

    /*******************************************************************************
     ** FUNCTION:    onDeviceDataSet
     ** DESCRIPTION: set data configed to eFS, and call system reboot.
     ** PARAMETERS:  void
     ** RETURN:      void
     *******************************************************************************/
    public void onDeviceDataSet() {
        // Generates the bytes, writes them to the config file through the hook, then syncs and
        // reboots. A null write result stops before the sync and reboot, leaving the device
        // running.
        log("onDeviceDataSet");

        onDeviceDataGen();

        if (mDeviceDataToSetBytes == null) {
            onUpdateOptStatusView(true, "Please modify the configuration at first");
            return;
        }

        // Write data configed to eFS
        ByteBuffer byteBuf = null;
        byteBuf = mMtbHookAgent.onHookEfsWriteSync(0,
                XIAOMI_RF_ANT_DEVICE_CONFIG_FILE, mDeviceDataToSetBytes,
                mDeviceDataToSetBytes.length);

        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to write efs, reboot and retry!");
            return;
        }

        // Sync eFS and reboot system
        MtbUtils.nvEfsSync(mMtbHookAgent);
        ModemUtils.rebootSystem(mContext);
    }

    /*******************************************************************************
     ** FUNCTION:    onDeviceDataClear
     ** DESCRIPTION: delete data from eFS, and call system reboot.
     ** PARAMETERS:  void
     ** RETURN:      void
     *******************************************************************************/
    public void onDeviceDataClear() {
        // Runs hook operation code 6 on the same config path used by the read and write paths; a
        // null result reports a failure and skips the sync and reboot.
        log("onDeviceDataClear");

        // Delete data from eFS
        ByteBuffer byteBuf = null;
        byteBuf = mMtbHookAgent.onHookEfsOptSync(0,
                XIAOMI_RF_ANT_DEVICE_CONFIG_FILE, 6);

        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to delete efs, reboot and retry!");
            return;
        }

        // Sync eFS and reboot system
        MtbUtils.nvEfsSync(mMtbHookAgent);
        ModemUtils.rebootSystem(mContext);
    }

    /*******************************************************************************
     ** FUNCTION:    onCreate
     ** DESCRIPTION: while start activity
     ** PARAMETERS:  bundle: data from intent
     ** RETURN:      void
     *******************************************************************************/
    @Override
    protected void onCreate(Bundle bundle) {
        // Only the layout is set here; data loading waits until the hook agent is ready.
        super.onCreate(bundle);
        log("onCreate");
        onCommonInit(R.layout.simple_main);
    }

    /*******************************************************************************
     ** FUNCTION:    onHookReady
     ** DESCRIPTION: modem is ready
     ** PARAMETERS:  void
     ** RETURN:      void
     *******************************************************************************/
    @Override
    public void onHookReady() {
        log("onHookReady");
        // Without a hook agent no data request is posted; otherwise the first GET is sent with
        // offset 0, since no bytes have arrived yet.
        mMtbHookAgent = OemHookAgent.getHook();
        if (mMtbHookAgent == null) {
            onUpdateOptStatusView(true, getString(R.string.mtb_rf_ant_device_config_init_failure));
            return;
        }
        onSendMsg(EVENT_RF_ANT_DEVICE_DATA_GET);
    }

    /*******************************************************************************
     ** FUNCTION:    onResume
     ** DESCRIPTION: while come into foreground
     ** PARAMETERS:  void
     ** RETURN:      void
     *******************************************************************************/
    @Override
    protected void onResume() {
        // Before the main view exists this registration returns early; onSetMainView registers
        // later.
        super.onResume();
        onRegisterBroadcast();
    }

    /*******************************************************************************
     ** FUNCTION:    onPause
     ** DESCRIPTION: while quit foreground
     ** PARAMETERS:  void
     ** RETURN:      void
     *******************************************************************************/
    @Override
    protected void onPause() {
        // Paired with the registration in onResume; the registered flag keeps this from
        // unregistering twice.
        super.onPause();
        onDeregisterBroadcast();
    }

    /*******************************************************************************
     ** FUNCTION:    onDestroy
     ** DESCRIPTION: while activity is destroyed
     ** PARAMETERS:  void
     ** RETURN:      void
     *******************************************************************************/
    @Override
    public void onDestroy() {
        // After onPause has already unregistered, the flag makes this call return without
        // unregistering again.
        log("onDestroy");
        super.onDestroy();
        onDeregisterBroadcast();
    }

    /*******************************************************************************
     ** FUNCTION:    onRegisterBroadcast
     ** DESCRIPTION: register broadcast receiver.
     ** PARAMETERS:  void
     ** RETURN:      void
     *******************************************************************************/
    protected void onRegisterBroadcast() {
        // Does nothing until the record rows are built. Context.RECEIVER_EXPORTED marks the
        // receiver as able to receive broadcasts from other apps.
        log("onRegisterBroadcast");

        if (mMainViewInit == 0) {
            log("Main view not finish, do nothing");
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        mReceiverRegistered = true;
    }

    /*******************************************************************************
     ** FUNCTION:    onDeregisterBroadcast
     ** DESCRIPTION: deregister broadcast receiver.
     ** PARAMETERS:  void
     ** RETURN:      void
     *******************************************************************************/
    protected void onDeregisterBroadcast() {
        // Unregisters only when the view was built and the receiver is currently registered.
        log("onDeregisterBroadcast");

        if (mMainViewInit == 0) {
            log("Main view not finish, do nothing");
            return;
        }

        if (!mReceiverRegistered) {
            log("mBroadcastReceiver is not registered, do nothing");
            return;
        }

        unregisterReceiver(mBroadcastReceiver);
        // The flag is cleared after unregistering, so later deregister calls return early.
        mReceiverRegistered = false;
    }

    /*******************************************************************************
     ** FUNCTION:    getClassName
     ** DESCRIPTION: return class name
     ** PARAMETERS:  void
     ** RETURN:      the class name
     *******************************************************************************/
    @Override
    public String getClassName() {
        // Returns the same string used as the log tag.
        return LOG_TAG;
    }

    /**
     * Prints only while mTmpLogPrintFlag is true, keeping verbose parsing messages out of the log
     * by default.
     */
    private void tmpLog(String msg) {
        if (mTmpLogPrintFlag) {
            log(msg);
        }
    }

    /**
     * Every message is prefixed with "MTB_ " and sent under LOG_TAG.
     */
    static void log(String msg) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }
}
