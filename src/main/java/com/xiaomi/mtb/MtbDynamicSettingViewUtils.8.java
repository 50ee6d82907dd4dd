package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state for turning the output-format view into bytes. The static fields are shared by
 * all instances.
 */
public class MtbDynamicSettingViewUtils {

    /**
     * Data type of the field last read by the parser.
     */
    private static int mOutputDataType = 0;

    static int mHexOrDec = 0;
    static int mDelimiter = 1;

    /**
     * Value range and start field of the loop-end format. -1 means not configured.
     */
    private int mOutputLoopEndTypeMin = -1;

    private int mOutputLoopEndTypeMax = -1;

    private int mOutputLoopEndIdxStart = -1;

    /**
     * Result buffer. Its length field also serves as the expected length while a loop-end format
     * is parsed, and is overwritten with the final length.
     */
    private byte[] mOutputBinaryData = null;
    private int mOutputBinaryDataLen = 0;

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
}
