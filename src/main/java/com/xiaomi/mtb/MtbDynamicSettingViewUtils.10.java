package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class MtbDynamicSettingViewUtils {
    private static int mInputDataType = 0;
    private byte[] mInputBinaryData = null;
    private int mInputBinaryDataLen = 0;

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

}
