package com.xiaomi.mtb;
import android.widget.EditText;

import com.xiaomi.modem.ModemUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MtbDynamicSettingViewUtils {
    /**
     * Caps per-token logging at the first 20 tokens.
     */
    private static int mDataPrintMaxNum = 20;
    private static int mInputDataType = 0;
    static int mHexOrDec = 0;
    static int mDelimiter = 1;

    private boolean mShowOutputBinaryView = true;
    private int mInputLoopEndTypeMin = -1;
    private int mInputLoopEndTypeMax = -1;
    private int mInputLoopEndIdxStart = -1;

    private EditText mOutputEdtBinaryData = null;
    private byte[] mInputBinaryData = null;
    private byte[] mOutputBinaryData = null;
    private int mInputBinaryDataLen = 0;
    private int mOutputBinaryDataLen = 0;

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

}
