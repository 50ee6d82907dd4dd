package com.xiaomi.mtb;

/**
 * This class sizes and resizes the binary input and output data from their format string arrays.
 * Each method has an input twin and an output twin that differ only in which array, fields and
 * size lookup they use. Only the input loop-end removal reallocates its buffer.
 */
public class MtbDynamicSettingViewUtils {
    /**
     * This field is static, so every instance shares it. Each format walk below overwrites it with
     * the type of the last field it reads.
     */
    private static int mInputDataType;
    private static int mOutputDataType;
    /**
     * -1 means no loop-end start index is set. The loop-end length lookups return 0 for it, and
     * the loop-end update methods then fail.
     */
    private int mInputLoopEndIdxStart = -1;
    private int mOutputLoopEndIdxStart = -1;
    private byte[] mInputBinaryData = null;
    private byte[] mOutputBinaryData = null;

    /**
     * This is tracked apart from the array length, because the output buffer can be longer than
     * its length counter.
     */
    private int mInputBinaryDataLen = 0;
    private int mOutputBinaryDataLen = 0;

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
}
