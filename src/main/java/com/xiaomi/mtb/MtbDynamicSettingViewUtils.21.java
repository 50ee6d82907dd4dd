package com.xiaomi.mtb;
import android.widget.EditText;
import android.widget.Spinner;

import com.xiaomi.modem.ModemUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mode flags, maps, the command name list and the init state are static and shared by every
 * instance; the input buffer fields belong to each instance.
 */
public class MtbDynamicSettingViewUtils {

    private static Map mMapDiagCommandTime = new HashMap<>();
    private static Map mMapDiagCmdHeadLength = new HashMap<>();
    private static List mDiagCommandNameAutoList = new ArrayList<>();

    /**
     * Caps per-token logging to the first 20 tokens.
     */
    private static int mDataPrintMaxNum = 20;
    /**
     * tmpLog output stays off while this is false.
     */
    private static boolean mTmpLogPrintFlag = false;
    /**
     * 1 after setViewInitDone, 0 after setViewInitIdle; isViewInitDone checks for exactly 1.
     */
    private static int mViewInitState = 0;
    static int mHexOrDec = 0; // 0 : DEC; 1 : HEX;
    static int mDelimiter = 1; // 1 : space; 0 : comma;
    private static Spinner mHexOrDecSpn = null;
    private EditText mInputEdtBinaryData = null;
    private byte[] mInputBinaryData = null;
    private int mInputBinaryDataLen = 0;
    private int mOutputBinaryDataLen = 0;
    /**
     * One flag per parsed byte: 1 when the token fit the unsigned range, 0 when it fit only the
     * signed one.
     */
    private int[] mInputBytebufferDataType = null;

    private String mStrCurViewItem = null;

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
        // The payload starts at headLength, the same offset onDecompressBytes reads its flag from.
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
            return onDecompressBytesGoOn(byteDecpmpress, headLength);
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
