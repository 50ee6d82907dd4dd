package com.xiaomi.mtb;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.xiaomi.modem.ModemUtils;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the dynamic setting views for a diag command. Layout, display mode and description map
 * are static and shared by all instances. Parsing state such as the loop-end range and the binary
 * data belongs to each instance.
 */
public class MtbDynamicSettingViewUtils {
    private static Map mMapDiagCommandDesc = new HashMap<String, String>();

    private static int mInputDataType = 0;

    private static LinearLayout mLayoutMain = null;
    static int mHexOrDec = 0;
    static int mDelimiter = 1;
    private static Spinner mHexOrDecSpn = null;

    boolean mCntViewState = true;

    private int mInputLoopEndTypeMin = -1;
    private int mInputLoopEndTypeMax = -1;
    private int mInputLoopEndIdxStart = -1;
    private boolean mDefaultFlag = true;
    private int mLoopEndCurNum = 0;
    private byte[] mInputBinaryData = null;
    private int mInputBinaryDataLen = 0;
    private int[] mInputBytebufferDataType = null;
    private String mStrCurViewItem = null;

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
}
