package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class MtbDynamicSettingViewUtils {

    private byte[] mOutputBinaryData = null;
    private int mOutputBinaryDataLen = 0;
    // Data type of the data output.
    private static int mOutputDataType = 0;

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
}
