package com.xiaomi.mtb;
import android.widget.LinearLayout;

import com.xiaomi.modem.ModemUtils;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the field-by-field output view of a diag item from its format string array, drawing
 * either the parsed little-endian binary data or each field's default value.
 */
public class MtbDynamicSettingViewUtils {
    private static Map mMapDiagCommandDesc = new HashMap(); // key: diag item name, value: diag item desc

    /**
     * Data type of the field most recently handled by onInitOutputFormatView.
     */
    private static int mOutputDataType = 0;

    private static LinearLayout mLayoutMain = null;
    static int mHexOrDec = 0;
    static int mDelimiter = 1;

    boolean mCntViewState = true;

    /**
     * Loop-end state: the value range and the index of the first field after the loop-end marker.
     * All three stay -1 until a marker is seen, and only one marker per format is accepted.
     */
    private int mOutputLoopEndTypeMin = -1;
    private int mOutputLoopEndTypeMax = -1;
    private int mOutputLoopEndIdxStart = -1;
    private boolean mDefaultFlag = true;
    /**
     * Counts the records drawn after the loop-end marker. It is used as the record index in field
     * labels.
     */
    private int mLoopEndCurNum = 0;

    private byte[] mOutputBinaryData = null;
    private int mOutputBinaryDataLen = 0;
    private int[] mOutputBytebufferDataType = null;
    private String mStrCurViewItem = null;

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

        // The old fields are cleared before the description check, so a failed lookup leaves an
        // empty view rather than a stale one.
        onClearOutputDiagCommandFormatView();

        if (mMapDiagCommandDesc.get(mStrCurViewItem) == null) {
            log("mMapDiagCommandDesc.get(mStrCurViewItem) is null");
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
}
