package com.xiaomi.mtb;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses field descriptors of the form "(type,count)" into byte sizes, element counts and ranges.
 * It also converts values between text and numbers in hex or decimal.
 */
public class MtbDynamicSettingViewUtils {

    /**
     * Shared by every instance: 1 selects hex for the conversions that take no explicit format,
     * and any other value selects decimal.
     */
    static int mHexOrDec = 0;
    /**
     * 0 means unset; the no_limit_string sizes then fall back to 65546.
     */
    private int mInputBinaryDataLen = 0;
    private int mOutputBinaryDataLen = 0;

    private String onGetStringByDateType(int val, int uFlag) {
        tmpLog("onGetStringByDateType, int, val = " + val + ", uFlag = " + uFlag);
        String strVal = null;
        BigDecimal bigDecimal = null;

        // Hex ignores uFlag: toHexString already prints the two's-complement bits unsigned, so -1
        // gives "FFFFFFFF" after upper-casing. Any mHexOrDec other than 1 means decimal.
        if (1 == mHexOrDec) {
            strVal = Integer.toHexString(val);
            tmpLog("HEX, strVal = " + strVal);
        } else {
            strVal = val + "";
            if (1 == uFlag) {
                if (val < 0) {
                    // Unsigned view of a negative int: clearing the sign bit and adding 2^31
                    // (MAX_VALUE + 1) yields val + 2^32. Example: -1 -> 2147483647 + 2147483647 +
                    // 1 = 4294967295.
                    bigDecimal = BigDecimal.valueOf((val & 0x7FFFFFFF));
                    bigDecimal = bigDecimal.add(BigDecimal.valueOf(Integer.MAX_VALUE));
                    bigDecimal = bigDecimal.add(BigDecimal.valueOf(1));

                    strVal = bigDecimal.toString();
                    tmpLog("val < 0, new strVal = " + strVal);
                }
            }
        }

        if (null != strVal) {
            strVal = strVal.toUpperCase();
        }
        return strVal;
    }

    /**
     * iHexOrDec 1 reads hex text through a byte buffer; anything else parses decimal. Null or
     * blank input gives 0.
     */
    private int onGetIntFromString(String strIn, int iHexOrDec) {
        int val = 0;
        tmpLog("onGetIntFromString, strIn = " + strIn + ", iHexOrDec = " + iHexOrDec);

        if (null == strIn) {
            tmpLog("strIn is null, return 0");
            return 0;
        }

        String str = strIn.trim();
        if ("".equals(str)) {
            tmpLog("str is empty, return 0");
            return 0;
        }

        if (1 == iHexOrDec) {
            // A null buffer leaves the result 0. Otherwise the next four bytes are read in the
            // buffer's byte order; fewer than four remaining throws BufferUnderflowException.
            ByteBuffer buffer = onGetHexDataBufferFromString(str, true);
            if (null != buffer) {
                val = buffer.getInt();
            }
        } else {
            // Decimal text goes through BigDecimal, so a fraction is truncated ("3.9" -> 3) and an
            // out-of-range value keeps only its low 32 bits ("4294967295" -> -1). Text that is not
            // a number throws NumberFormatException.
            val = new BigDecimal(str).intValue();
        }

        tmpLog("val = " + val);
        return val;
    }

    private String onGetStringByDateType(long val, int uFlag) {
        return onGetStringByDateType(val, uFlag, mHexOrDec);
    }

    /**
     * format 1 prints hex. uFlag 1 prints negative values unsigned, in decimal only.
     */
    private String onGetStringByDateType(long val, int uFlag, int format) {
        tmpLog("onGetStringByDateType, long, val = " + val + ", uFlag = " + uFlag);
        String strVal = null;
        BigDecimal bigDecimal = null;

        if (1 == format) {
            strVal = Long.toHexString(val);
            tmpLog("HEX, strVal = " + strVal);
        } else {
            strVal = val + "";
            if (1 == uFlag) {
                if (val < 0) {
                    // Same unsigned conversion for long, adding 2^63: -1 -> 9223372036854775807 +
                    // 9223372036854775807 + 1 = 18446744073709551615. BigDecimal is needed because
                    // the result exceeds Long.MAX_VALUE.
                    bigDecimal = BigDecimal.valueOf((val & 0x7FFFFFFFFFFFFFFFL));
                    bigDecimal = bigDecimal.add(BigDecimal.valueOf(Long.MAX_VALUE));
                    bigDecimal = bigDecimal.add(BigDecimal.valueOf(1));

                    strVal = bigDecimal.toString();
                    tmpLog("val < 0, new strVal = " + strVal);
                }
            }
        }

        if (null != strVal) {
            strVal = strVal.toUpperCase();
        }
        return strVal;
    }

    /**
     * Uses the shared mHexOrDec setting.
     */
    private long onGetLongFromString(String strIn) {
        return onGetLongFromString(strIn, mHexOrDec);
    }

    private long onGetLongFromString(String strIn, int hexOrDec) {
        long val = 0;
        tmpLog("onGetLongFromString, strIn = " + strIn + ", hexOrDec = " + hexOrDec);

        if (null == strIn) {
            tmpLog("strIn is null, return 0");
            return 0;
        }

        String str = strIn.trim();
        if ("".equals(str)) {
            tmpLog("str is empty, return 0");
            return 0;
        }

        if (1 == hexOrDec) {
            ByteBuffer buffer = onGetHexDataBufferFromString(str, true);
            if (null != buffer) {
                val = buffer.getLong();
            }
        } else {
            // Same as the int parser but keeps the low 64 bits; "18446744073709551615" -> -1.
            val = new BigDecimal(str).longValue();
        }

        tmpLog("val = " + val);
        return val;
    }

    private boolean onIsNumber(String field) {
        if (null == field) {
            log("onIsNumber, filed is null");
            return false;
        }

        // Digits only, so signs, decimal points and hex letters fail. The '*' also accepts the
        // empty string.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(field);

        if (matcher.matches() == false) {
            tmpLog("onIsNumber, false");
            return false;
        }

        tmpLog("onIsNumber, true");
        return true;
    }

    /**
     * Total byte size of an input field, computed as declared count times element width. Returns 0
     * for null, non-numeric counts or unknown types.
     */
    private int onGetInputDataSize(String filed) {
        int filedSize = 0;
        tmpLog("onGetInputDataSize, filed = " + filed);

        if (null == filed) {
            log("filed is null");
            return 0;
        } else if (-1 != filed.lastIndexOf("(string,no_limit_string)")) {
            // no_limit_string carries no numeric count, so it is handled before parsing: the
            // configured input length, or 65546 while that length is 0.
            filedSize = mInputBinaryDataLen != 0 ? mInputBinaryDataLen : 65546;
            tmpLog("string is no_limit_string, filedSize = " + filedSize);
            return filedSize;
        } else if (-1 != filed.lastIndexOf(".diag_command_count_type!")) {
            tmpLog("diagcommand count type");
            filedSize = 1;
            return filedSize;
        }

        String strType = null;
        String strSize = null;
        int size = 0;
        int typeSize = 0;

        //(uint8,290)/(ReservedBytes,0.90)
        strSize = filed.substring(1 + filed.lastIndexOf(","), filed.lastIndexOf(")"));
        if (!onIsNumber(strSize)) {
            log("strSize is invalid");
            return 0;
        }
        size = Integer.parseInt(strSize);

        // Order matters: lastIndexOf matches anywhere in the field, and "(uint" also matches
        // "(uint8,", so the fixed widths must be tested before the generic branch. Example:
        // "(uint16,4)" -> 4 * 2 = 8 bytes.
        if (-1 != filed.lastIndexOf("(uint8,")
                || -1 != filed.lastIndexOf("(int8,")
                || -1 != filed.lastIndexOf("(bool,")) {
            filedSize = size;
            tmpLog("uint8/int8/bool: " + strSize);
        } else if (-1 != filed.lastIndexOf("(uint16,") || -1 != filed.lastIndexOf("(int16,")) {
            filedSize = size * 2;
            tmpLog("uint16/int16: " + strSize);
        } else if (-1 != filed.lastIndexOf("(uint32,") || -1 != filed.lastIndexOf("(int32,")) {
            filedSize = size * 4;
            tmpLog("uint32/int32: " + strSize);
        } else if (-1 != filed.lastIndexOf("(uint64,") || -1 != filed.lastIndexOf("(int64,")) {
            filedSize = size * 8;
            tmpLog("uint64/int64: " + strSize);
        } else if (-1 != filed.lastIndexOf("(uint") || -1 != filed.lastIndexOf("(int")) {
            // Widths other than 8, 16, 32 and 64 land here; the element width is taken from the
            // digits between the last 't' and the last ')'.
            strType = filed.substring(1+ filed.lastIndexOf("t"), filed.lastIndexOf(")"));
            if (!onIsNumber(strType)) {
                log("eleStrSize is invalid");
                return 0;
            }
            typeSize = Integer.parseInt(strType);
            tmpLog("ReservedBytes: size = " + size + ", typeSize = " + typeSize);
            filedSize = size * typeSize;
        } else if (-1 != filed.lastIndexOf("(string,")) {
            filedSize = size;
            tmpLog("substring: " + strSize);
        } else if (-1 != filed.lastIndexOf("(bytes,")) {
            filedSize = size;
            tmpLog("bytes: " + strSize);
        } else {
            log("unknown data type");
        }
        tmpLog("onGetInputDataSize, filedSize = " + filedSize);
        return filedSize;
    }

    /**
     * Mirrors onGetInputDataSize, but uses the output length for no_limit_string.
     */
    private int onGetOutputDataSize(String filed) {
        int filedSize = 0;
        tmpLog("onGetOutputDataSize, filed = " + filed);

        if (null == filed) {
            log("filed is null");
            return 0;
        } else if (-1 != filed.lastIndexOf("(string,no_limit_string)")) {
            filedSize = mOutputBinaryDataLen != 0 ? mOutputBinaryDataLen : 65546;
            tmpLog("string is no_limit_string, filedSize = " + filedSize);
            return  filedSize;
        } else if (-1 != filed.lastIndexOf(".diag_command_count_type!")) {
            tmpLog("diagcommand count type");
            filedSize = 1;
            return filedSize;
        }

        String strType = null;
        String strSize = null;
        int size = 0;
        int typeSize = 0;

        //(uint8,290)/(ReservedBytes,0.90)
        strSize = filed.substring(1 + filed.lastIndexOf(","), filed.lastIndexOf(")"));
        if (!onIsNumber(strSize)) {
            log("strSize is invalid");
            return 0;
        }
        size = Integer.parseInt(strSize);

        if (-1 != filed.lastIndexOf("(uint8,")
                || -1 != filed.lastIndexOf("(int8,")
                || -1 != filed.lastIndexOf("(bool,")) {
            filedSize = size;
            tmpLog("uint8/int8/bool: " + strSize);
        } else if (-1 != filed.lastIndexOf("(uint16,") || -1 != filed.lastIndexOf("(int16,")) {
            filedSize = size * 2;
            tmpLog("uint16/int16: " + strSize);
        } else if (-1 != filed.lastIndexOf("(uint32,") || -1 != filed.lastIndexOf("(int32,")) {
            filedSize = size * 4;
            tmpLog("uint32/int32: " + strSize);
        } else if (-1 != filed.lastIndexOf("(uint64,") || -1 != filed.lastIndexOf("(int64,")) {
            filedSize = size * 8;
            tmpLog("uint64/int64: " + strSize);
        } else if (-1 != filed.lastIndexOf("(uint") || -1 != filed.lastIndexOf("(int")) {
            strType = filed.substring(1+ filed.lastIndexOf("t"), filed.lastIndexOf(")"));
            if (!onIsNumber(strType)) {
                log("eleStrSize is invalid");
                return 0;
            }
            typeSize = Integer.parseInt(strType);
            tmpLog("ReservedBytes: size = " + size + ", typeSize = " + typeSize);
            filedSize = size * typeSize;
        } else if (-1 != filed.lastIndexOf("(string,")) {
            filedSize = size;
            tmpLog("substring: " + strSize);
        } else if (-1 != filed.lastIndexOf("(bytes,")) {
            filedSize = size;
            tmpLog("bytes: " + strSize);
        } else {
            log("unknown data type");
        }
        tmpLog("onGetOutputDataSize, filedSize = " + filedSize);
        return filedSize;
    }

    /**
     * Returns an element count, not bytes: integer types keep the declared count, strings and
     * bytes count as one element whatever their length, and unknown types give 0. Example:
     * "(uint16,4)" -> 4 here, but 8 from onGetInputDataSize.
     */
    private int onGetDataArraySize(String items) {
        if (null == items) {
            log("onGetDataArraySize, filed is null");
            return 0;
        } else if (-1 != items.lastIndexOf("(string,no_limit_string)")) {
            log("onGetDataArraySize, string is no_limit_string, filed = " + items);
            return 1;
        } else if (-1 != items.lastIndexOf(".diag_command_count_type!")) {
            log("onGetDataArraySize, diagcommand count type, filed = " + items);
            tmpLog("diagcommand count type");
            return 1;
        }
        String strSize = null;
        int size = 0;
        int start = 1 + items.lastIndexOf(",");
        int end = items.lastIndexOf(")");
        log("onGetDataArraySize, start = " + start + ", end = " + end + ", filed = " + items);

        //(uint8,290)/(ReservedBytes,0.90)
        strSize = items.substring(start, end);
        if (!onIsNumber(strSize)) {
            log("strSize is invalid");
            return 0;
        }
        size = Integer.parseInt(strSize);

        if (-1 != items.lastIndexOf("(uint8,") || -1 != items.lastIndexOf("(int8,") || -1 != items.lastIndexOf("(bool,")) {
            tmpLog("arary, uint8/int8: " + strSize);
        } else if (-1 != items.lastIndexOf("(uint16,") || -1 != items.lastIndexOf("(int16,")) {
            tmpLog("arary, uint16/int16: " + strSize);
        } else if (-1 != items.lastIndexOf("(uint32,") || -1 != items.lastIndexOf("(int32,")) {
            tmpLog("arary, uint32/int32: " + strSize);
        } else if (-1 != items.lastIndexOf("(uint64,") || -1 != items.lastIndexOf("(int64,")) {
            tmpLog("arary, uint64/int64: " + strSize);
        } else if (-1 != items.lastIndexOf("(uint") || -1 != items.lastIndexOf("(int")) {
            tmpLog("arary, ReservedBytes: " + strSize);
        } else if (-1 != items.lastIndexOf("(string,")) {
            size = 1;
            tmpLog("arary, substring: " + strSize + ", will force to set size to 1.");
        } else if (-1 != items.lastIndexOf("(bytes,")) {
            size = 1;
            tmpLog("arary, bytes: " + strSize + ", will force to set size to 1.");
        } else {
            size = 0;
            log("arary, unknown data type");
        }
        tmpLog("onGetDataArraySize, filedSize = " + size);
        return size;
    }

    /**
     * Count-type fields look like "(uint8,2.diag_command_count_type!1~5)": element count between
     * the last ',' and the last '.', min between '!' and '~', max between '~' and ')'. This
     * example yields 2, 1 and 5. Failures return -1, which cannot collide with a parsed value
     * because signs are rejected.
     */
    private int onGetCountTypeRangeMin(String filed) {
        tmpLog("onGetCountTypeRangeMin, filed = " + filed);
        if (null == filed) {
            log("filed is null");
            return -1;
        } else if (-1 != filed.lastIndexOf(".diag_command_count_type!")) {
            int start = 1 + filed.lastIndexOf("!");
            int end = filed.lastIndexOf("~");
            // This also covers a missing '~' (end is -1) and an empty min, so parseInt never sees
            // an empty string here.
            if (end <= start) {
                log("count type not find - char, filed = " + filed);
                return -1;
            }
            String countTypeMin = filed.substring(start, end);
            if (!onIsNumber(countTypeMin)) {
                log("strSize is invalid, filed = " + filed + ", strSize = " + countTypeMin);
                return -1;
            }
            int min = Integer.parseInt(countTypeMin);
            tmpLog("type size, min: " + min);
            return min;
        }
        return -1;
    }

    private int onGetCountTypeRangeMax(String filed) {
        tmpLog("onGetCountTypeRangeMax, filed = " + filed);
        if (null == filed) {
            log("filed is null");
            return -1;
        } else if (-1 != filed.lastIndexOf(".diag_command_count_type!")) {
            int start = 1 + filed.lastIndexOf("~");
            int end = filed.lastIndexOf(")");
            if (end <= start) {
                log("count type not find - char, filed = " + filed);
                return -1;
            }
            String countTypeMax = filed.substring(start, end);
            if (!onIsNumber(countTypeMax)) {
                log("strSize is invalid, filed = " + filed + ", strSize = " + countTypeMax);
                return -1;
            }
            int max =  Integer.parseInt(countTypeMax);
            tmpLog("type size, max: " + max);
            return max;
        }
        return -1;
    }

    /**
     * Same layout as onGetCountTypeRangeMin; the count is the digits between the last ',' and the
     * last '.'.
     */
    private int onGetCountTypeEleCount(String filed) {
        tmpLog("onGetCountTypeRangeMax, filed = " + filed);
        if (null == filed) {
            log("filed is null");
            return -1;
        } else if (-1 != filed.lastIndexOf(".diag_command_count_type!")) {
            int start = 1 + filed.lastIndexOf(",");
            int end = filed.lastIndexOf(".");
            if (end <= start) {
                log("count type not find - char, filed = " + filed);
                return -1;
            }
            String countTypeMax = filed.substring(start, end);
            if (!onIsNumber(countTypeMax)) {
                log("strSize is invalid, filed = " + filed + ", strSize = " + countTypeMax);
                return -1;
            }
            int num =  Integer.parseInt(countTypeMax);
            tmpLog("type size, count element count: " + num);
            return num;
        }
        return -1;
    }

    /**
     * Only unsigned 8, 16 and 32-bit counters are sized; anything else, including signed types,
     * gives 0.
     */
    private int onGetCountDataTypeSize(String filed) {
        tmpLog("onGetCountDataTypeSize, filed = " + filed);
        if (null == filed) {
            log("filed is null");
            return 0;
        }
        int size = 0;
        if (-1 != filed.lastIndexOf("(uint8,")) {
            size = 1;
            tmpLog("count type size, uint8: " + size);
        } else if (-1 != filed.lastIndexOf("(uint16,")) {
            size = 2;
            tmpLog("count type size, uint16: " + size);
        } else if (-1 != filed.lastIndexOf("(uint32,")) {
            size = 4;
            tmpLog("count type size, uint32: " + size);
        } else {
            log("type size, unknown data type: " + size);
        }
        return size;
    }

    /**
     * Same '!min~max)' layout as the count-type range, keyed on "diag_command_loop_end!" (no
     * leading '.').
     */
    private int onGetLoopEndTypeRangeMin(String filed) {
        tmpLog("onGetLoopEndTypeRangeMin, filed = " + filed);
        if (null == filed) {
            log("filed is null");
            return -1;
        } else if (-1 != filed.lastIndexOf("diag_command_loop_end!")) {
            int start = 1 + filed.lastIndexOf("!");
            int end = filed.lastIndexOf("~");
            if (end <= start) {
                log("count type not find - char, filed = " + filed);
                return -1;
            }
            String countTypeMin = filed.substring(start, end);
            if (!onIsNumber(countTypeMin)) {
                log("strSize is invalid, filed = " + filed + ", strSize = " + countTypeMin);
                return -1;
            }
            int min =  Integer.parseInt(countTypeMin);
            tmpLog("type size, min: " + min);
            return min;
        }
        return -1;
    }

    private int onGetLoopEndTypeRangeMax(String filed) {
        tmpLog("onGetLoopEndTypeRangeMax, filed = " + filed);
        if (null == filed) {
            log("filed is null");
            return -1;
        } else if (-1 != filed.lastIndexOf("diag_command_loop_end!")) {
            int start = 1 + filed.lastIndexOf("~");
            int end = filed.lastIndexOf(")");
            if (end <= start) {
                log("count type not find - char, filed = " + filed);
                return -1;
            }
            String countTypeMax = filed.substring(start, end);
            if (!onIsNumber(countTypeMax)) {
                log("strSize is invalid, filed = " + filed + ", strSize = " + countTypeMax);
                return -1;
            }
            int max =  Integer.parseInt(countTypeMax);
            tmpLog("type size, max: " + max);
            return max;
        }
        return -1;
    }

    /**
     * Size of one element: the width for integer types, and the whole declared length for strings
     * and bytes, matching onGetDataArraySize treating those as one element. Example: "(string,32)"
     * -> 32, "(uint32,4)" -> 4. Unlike the total-size methods, count-type fields get no special
     * case here.
     */
    private int onGetInputDataTypeSize(String filed) {
        tmpLog("onGetInputDataTypeSize, filed = " + filed);
        if (null == filed) {
            log("filed is null");
            return 0;
        } else if (filed.lastIndexOf("(string,no_limit_string)") != -1) {
            int filedSize = mInputBinaryDataLen != 0 ? mInputBinaryDataLen : 65546;
            tmpLog("string is no_limit_string, filedSize = " + filedSize);
            return  filedSize;
        }

        String eleStrSize = null;
        int typeSize = 0;

        if (-1 != filed.lastIndexOf("(uint8,")
                || -1 != filed.lastIndexOf("(int8,")
                || -1 != filed.lastIndexOf("(bool,")) {
            typeSize = 1;
            tmpLog("type size, uint8/int8/bool: " + typeSize);
        } else if (-1 != filed.lastIndexOf("(uint16,") || -1 != filed.lastIndexOf("(int16,")) {
            typeSize = 2;
            tmpLog("type size, uint16/int16: " + typeSize);
        } else if (-1 != filed.lastIndexOf("(uint32,") || -1 != filed.lastIndexOf("(int32,")) {
            typeSize = 4;
            tmpLog("type size, uint32/int32: " + typeSize);
        } else if (-1 != filed.lastIndexOf("(uint64,") || -1 != filed.lastIndexOf("(int64,")) {
            typeSize = 8;
            tmpLog("type size, uint64/int64: " + typeSize);
        } else if (-1 != filed.lastIndexOf("(uint") || -1 != filed.lastIndexOf("(int")) {
            eleStrSize = filed.substring(1+ filed.lastIndexOf("t"), filed.lastIndexOf(")"));
            if (!onIsNumber(eleStrSize)) {
                log("eleStrSize is invalid");
                return 0;
            }
            typeSize = Integer.parseInt(eleStrSize);
            tmpLog("type size, ReservedBytes: " + typeSize);
        } else if (-1 != filed.lastIndexOf("(string,")) {
            eleStrSize = filed.substring(1 + filed.lastIndexOf(","), filed.lastIndexOf(")"));
            if (!onIsNumber(eleStrSize)) {
                log("strSize is invalid");
                return 0;
            }
            typeSize = Integer.parseInt(eleStrSize);
            tmpLog("type size, substring: " + typeSize);
        } else if (-1 != filed.lastIndexOf("(bytes,")) {
            eleStrSize = filed.substring(1 + filed.lastIndexOf(","), filed.lastIndexOf(")"));
            if (!onIsNumber(eleStrSize)) {
                log("strSize is invalid");
                return 0;
            }
            typeSize = Integer.parseInt(eleStrSize);
            tmpLog("type size, bytes: " + typeSize);
        } else {
            log("type size, unknown data type: " + typeSize);
        }

        return typeSize;
    }
}
