package com.xiaomi.mtb;

import android.widget.EditText;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts text typed into EditText views to and from byte, short and int values, in hex or
 * decimal, and checks each value against its type's range.
 */
public class MtbDynamicSettingViewUtils {
    private static int mDataPrintMaxNum = 20;

    private static final BigDecimal BIG_ZERO = new BigDecimal(0);
    private static final BigDecimal BIG_BYTE_MAX = new BigDecimal(Byte.MAX_VALUE);
    private static final BigDecimal BIG_BYTE_MIN = new BigDecimal(Byte.MIN_VALUE);
    private static final BigDecimal BIG_SHORT_MAX = new BigDecimal(Short.MAX_VALUE);
    private static final BigDecimal BIG_SHORT_MIN = new BigDecimal(Short.MIN_VALUE);
    private static final BigDecimal BIG_INT_MAX = new BigDecimal(Integer.MAX_VALUE);
    private static final BigDecimal BIG_INT_MIN = new BigDecimal(Integer.MIN_VALUE);
    private static final BigDecimal BIG_LONG_MAX = new BigDecimal(Long.MAX_VALUE);
    private static final BigDecimal BIG_LONG_MIN = new BigDecimal(Long.MIN_VALUE);

    /**
     * Each unsigned maximum is twice the signed maximum plus one: 127 + 127 + 1 = 255, then 65535,
     * 4294967295 and 18446744073709551615. They are BigDecimal because the last one exceeds long.
     */
    private static final BigDecimal BIG_UBYTE_MAX = BIG_BYTE_MAX.add(BIG_BYTE_MAX).add(BigDecimal.valueOf(1));
    private static final BigDecimal BIG_USHORT_MAX = BIG_SHORT_MAX.add(BIG_SHORT_MAX).add(BigDecimal.valueOf(1));
    private static final BigDecimal BIG_UINT_MAX = BIG_INT_MAX.add(BIG_INT_MAX).add(BigDecimal.valueOf(1));
    private static final BigDecimal BIG_ULONG_MAX = BIG_LONG_MAX.add(BIG_LONG_MAX).add(BigDecimal.valueOf(1));

    /**
     * These are static, so the hex/decimal mode and the delimiter are shared by every instance.
     * The parsing methods read them at call time.
     */
    static int mHexOrDec = 0;// 1: hex, 0: decimal
    /**
     * 0 means commas are accepted as separators besides spaces; any other value allows spaces
     * only.
     */
    static int mDelimiter = 1;

    private Map mMapInputDataEdit = new HashMap<Integer, EditText>();
    private Map mMapOutputDataEdit = new HashMap<Integer, EditText>();

    private EditText mInputEdtBinaryData = null;
    private EditText mOutputEdtBinaryData = null;

    private byte[] mInputBinaryData = null;
    private byte[] mOutputBinaryData = null;
    private int mInputBinaryDataLen = 0;
    private int mOutputBinaryDataLen = 0;

    private int mInputDataViewUpdateIgnore = 0;
    private int mOutputDataViewUpdateIgnore =0 ;
    private int mInputFormatViewUpdateIgnore = 0;
    private int mOutputFormatViewUpdateIgnore = 0;

    private void onInputBinaryDataViewUpdateIgnoreAdd(String optDesc) {
        if (null == mInputEdtBinaryData) {
            log("onInputBinaryDataViewUpdateIgnoreAdd, mInputEdtBinaryData is null, optDesc = " + optDesc +
                    ", mInputDataViewUpdateIgnore = " + mInputDataViewUpdateIgnore);
            return;
        }

        if (null == optDesc) {
            log("onInputBinaryDataViewUpdateIgnoreAdd, optDesc is null, optDesc = " + optDesc +
                    ", mInputDataViewUpdateIgnore = " + mInputDataViewUpdateIgnore);
            return;
        }

        // The counter is raised before setText, which notifies text watchers synchronously, so
        // those callbacks already see the new count. A null view or null text leaves both the
        // counter and the view unchanged.
        mInputDataViewUpdateIgnore++;
        mInputEdtBinaryData.setText(optDesc);

        log("onInputBinaryDataViewUpdateIgnoreAdd, optDesc = " + optDesc +
                ", mInputDataViewUpdateIgnore = " + mInputDataViewUpdateIgnore);
    }

    private void onOutputBinaryDataViewUpdateIgnoreAdd(String optDesc) {
        if (null == mOutputEdtBinaryData) {
            log("onOutputBinaryDataViewUpdateIgnoreAdd, mOutputEdtBinaryData is null, optDesc = " + optDesc +
                    ", mOutputDataViewUpdateIgnore = " + mOutputDataViewUpdateIgnore);
            return;
        }

        if (null == optDesc) {
            log("onOutputBinaryDataViewUpdateIgnoreAdd, optDesc is null, optDesc = " + optDesc +
                    ", mOutputDataViewUpdateIgnore = " + mOutputDataViewUpdateIgnore);
            return;
        }

        mOutputDataViewUpdateIgnore++;
        mOutputEdtBinaryData.setText(optDesc);

        log("onOutputBinaryDataViewUpdateIgnoreAdd, optDesc = " + optDesc +
                ", mOutputDataViewUpdateIgnore = " + mOutputDataViewUpdateIgnore);
    }

    /**
     * This only raises the counter; no view is changed here.
     */
    private void onInputItemFormatViewUpdateIgnoreAdd(String optDesc) {
        mInputFormatViewUpdateIgnore++;

        log("onInputItemFormatViewUpdateIgnoreAdd, optDesc = " + optDesc +
                ", mInputFormatViewUpdateIgnore = " + mInputFormatViewUpdateIgnore);
    }

    private void onOutputItemFormatViewUpdateIgnoreAdd(String optDesc) {
        mOutputFormatViewUpdateIgnore++;

        log("onOutputItemFormatViewUpdateIgnoreAdd, optDesc = " + optDesc +
                ", mOutputFormatViewUpdateIgnore = " + mOutputFormatViewUpdateIgnore);
    }

    /**
     * Reads the count typed into one of the mapped input views and passes it on together with that
     * view's index. It requires input binary data with a positive length. It returns false if the
     * view is not in the map or its text fails the check.
     */
    final boolean onUpdateInputFormatViewForCountType(EditText edtViewInput) {
        tmpLog("onUpdateInputFormatViewForCountType, mHexOrDec = " + mHexOrDec +
                ", mDelimiter = " + mDelimiter +
                ", mInputBinaryDataLen = " + mInputBinaryDataLen);

        boolean bUpdateRet = false;

        if (null == edtViewInput) {
            log("edtViewInput is null");
            onUpdateOptStatusView("The count-type data update fail.");
            return bUpdateRet;
        }

        if (null == mInputBinaryData) {
            log("mInputBinaryData is null");
            onUpdateOptStatusView("The count-type data update fail.");
            return bUpdateRet;
        }

        if (mInputBinaryDataLen <= 0) {
            log("mInputBinaryDataLen <= 0");
            onUpdateOptStatusView("The count-type data update fail.");
            return bUpdateRet;
        }

        final Set<Integer> changedKeys = mMapInputDataEdit.keySet();
        final Iterator<Integer> listIter = changedKeys.iterator();
        int idx = -1;
        while (listIter.hasNext()) {
            idx = listIter.next();
            EditText inputView = (EditText) mMapInputDataEdit.get(idx);
            // Views are matched by identity, not by their text.
            if (edtViewInput == inputView) {
                String lenString = inputView.getText().toString();
                // Type 8 checks the count as an unsigned int; in hex mode that means at most 8
                // digits.
                if (false == onCheckDataStringValid(lenString, 8, mHexOrDec)) {
                    return bUpdateRet;
                }
                int iCount = onGetIntFromString(lenString, mHexOrDec);

                log("find this count view, idx = " + idx + ", iCount = " + iCount);
                bUpdateRet = onUpdateInputFormatDataForCountType(idx, iCount);

                break;
            }
        }

        return bUpdateRet;
    }

    /**
     * This is the same as the input version, applied to the output data and views.
     */
    final boolean onUpdateOutputFormatViewForCountType(EditText edtViewInput) {
        tmpLog("onUpdateOutputFormatViewForCountType, mHexOrDec = " + mHexOrDec +
                ", mDelimiter = " + mDelimiter +
                ", mOutputBinaryDataLen = " + mOutputBinaryDataLen);

        boolean bUpdateRet = false;

        if (null == edtViewInput) {
            log("edtViewInput is null");
            onUpdateOptStatusView("The count-type data update fail.");
            return bUpdateRet;
        }

        if (null == mOutputBinaryData) {
            log("mOutputBinaryData is null");
            onUpdateOptStatusView("The count-type data update fail.");
            return bUpdateRet;
        }

        if (mOutputBinaryDataLen <= 0) {
            log("mOutputBinaryDataLen <= 0");
            onUpdateOptStatusView("The count-type data update fail.");
            return bUpdateRet;
        }

        final Set<Integer> changedKeys = mMapOutputDataEdit.keySet();
        final Iterator<Integer> listIter = changedKeys.iterator();
        int idx = -1;
        while (listIter.hasNext()) {
            idx = listIter.next();
            EditText outputView = (EditText) mMapOutputDataEdit.get(idx);
            if (edtViewInput == outputView) {
                String lenString = outputView.getText().toString();
                if (false == onCheckDataStringValid(lenString, 8, mHexOrDec)) {
                    return bUpdateRet;
                }
                int iCount = onGetIntFromString(lenString, mHexOrDec);

                log("find this count view, idx = " + idx + ", iCount = " + iCount);
                bUpdateRet = onUpdateOutputFormatDataForCountType(idx, iCount);

                break;
            }
        }

        return bUpdateRet;
    }

    /**
     * Checks one value's text against a data type. Types 2 to 5 are signed byte, short, int and
     * long, and 6 to 9 are the unsigned ones; any other type fails. hexOrDec 1 means hex,
     * otherwise decimal. Every failure reports a status message and returns false.
     */
    private boolean onCheckDataStringValid(String str, int dataType, int hexOrDec) {
        if (null == str) {
            onUpdateOptStatusView("Data of diag command is emtpy.");
            return false;
        }

        Pattern r;

        if ((2 == dataType) || (3 == dataType) || (4 == dataType) || (5 == dataType)) {
            if (0 == hexOrDec) {
                r = Pattern.compile("[0-9-]*");
            } else {
                r = Pattern.compile("[0-9a-fA-F]*");
            }
        } else if ((6 == dataType) || (7 == dataType) ||
                (8 == dataType) || (9 == dataType)) {
            if (0 == hexOrDec) {
                r = Pattern.compile("[0-9]*");
            } else {
                r = Pattern.compile("[0-9a-fA-F]*");
            }
        }else {
            log("onCheckDataStringValid, invalid date type: " + hexOrDec);
            onUpdateOptStatusView("The data type you input is invalid.");
            return false;
        }

        Matcher m = r.matcher(str.trim());
        if (!m.matches()) {
            log("matches error, hexOrDec: " + hexOrDec);
            onUpdateOptStatusView("The data you input contains invalid char.");
            return false;
        }

        // The regex only limits the character set. Parsing with BigDecimal then rejects empty text
        // and misplaced signs such as "-" or "1-2". Hex letters are turned into 1 first so that
        // BigDecimal, which reads decimal only, accepts them.
        try {
            String str_tmp = str;
            if (1 == hexOrDec) {
                str_tmp = str_tmp.replace("A", "1").replace("a", "1");
                str_tmp = str_tmp.replace("B", "1").replace("b", "1");
                str_tmp = str_tmp.replace("C", "1").replace("c", "1");
                str_tmp = str_tmp.replace("D", "1").replace("d", "1");
                str_tmp = str_tmp.replace("E", "1").replace("e", "1");
                str_tmp = str_tmp.replace("F", "1").replace("f", "1");
            }
            new BigDecimal(str_tmp);
        } catch (NumberFormatException e) {
            log("NumberFormatException: " + e);
            e.printStackTrace();
            onUpdateOptStatusView("The data you input contains invalid char.");
            return false;
        } catch (ArithmeticException e) {
            log("ArithmeticException: " + e);
            e.printStackTrace();
            onUpdateOptStatusView("The data you input contains invalid char.");
            return false;
        }

        int lenMax = 8;
        BigDecimal max = BIG_UINT_MAX;
        BigDecimal min = BIG_ZERO;
        int len = str.length();
        String hexMax = "0xFFFFFFFF";
        String decMax = "4294967295";
        String decMin = "0";
        String hexDataString = str.trim();
        String maxString = "The unsigned int is out of range, should be: " + decMin + " ~ " + decMax + ".";

        if ((2 == dataType) || (6 == dataType)) {
            lenMax = 2;
            max = BIG_BYTE_MAX;
            min = BIG_BYTE_MIN;
            maxString = "The signed byte is out of range, should be: " + BIG_BYTE_MIN + " ~ " + BIG_BYTE_MAX + ".";
            if (6 == dataType) {
                max = BIG_UBYTE_MAX;
                min = BIG_ZERO;
                hexMax = "0xFF";
                decMax = "255";
                decMin = "0";
                maxString = "The unsigned byte is out of range, should be: " + decMin + " ~ " + decMax + ".";
            }
        } else if ((3 == dataType) || (7 == dataType)) {
            lenMax = 4;
            max = BIG_SHORT_MAX;
            min = BIG_SHORT_MIN;
            hexMax = "0x7FFF";
            decMax = "32767";
            decMin = "-32768";
            maxString = "The signed short is out of range, should be: " + decMin + " ~ " + decMax + ".";
            if (7 == dataType) {
                max = BIG_USHORT_MAX;
                min = BIG_ZERO;
                hexMax = "0xFFFF";
                decMax = "65535";
                decMin = "0";
                maxString = "The unsigned short is out of range, should be: " + decMin + " ~ " + decMax + ".";
            }
        } else if ((4 == dataType) || (8 == dataType)) {
            lenMax = 8;
            max = BIG_INT_MAX;
            min = BIG_INT_MIN;
            hexMax = "0x7FFFFFFF";
            decMax = "2147483647";
            decMin = "-2147483648";
            maxString = "The signed int is out of range, should be: " + decMin + " ~ " + decMax + ".";
            if (8 == dataType) {
                max = BIG_UINT_MAX;
                min = BIG_ZERO;
                hexMax = "0xFFFFFFFF";
                decMax = "4294967295";
                decMin = "0";
                maxString = "The unsigned int is out of range, should be: " + decMin + " ~ " + decMax + ".";
            }
        } else if ((5 == dataType) || (9 == dataType)) {
            lenMax = 16;
            max = BIG_LONG_MAX;
            min = BIG_LONG_MIN;
            hexMax = "0x7FFFFFFFFFFFFFFF";
            decMax = "9223372036854775807";
            decMin = "-9223372036854775808";
            maxString = "The signed long is out of range, should be: " + decMin + " ~ " + decMax + ".";
            if (9 == dataType) {
                lenMax = 16;
                max = BIG_ULONG_MAX;
                min = BIG_ZERO;
                hexMax = "0xFFFFFFFFFFFFFFFF";
                decMax = "18446744073709551615";
                decMin = "0";
                maxString = "The unsigned long is out of range, should be: " + decMin + " ~ " + hexMax + ".";
            }
        }else {
            log("onCheckDataStringRange, invalid date type: " + hexOrDec);
            onUpdateOptStatusView("The data type you input is invalid.");
            return false;
        }

        // Hex input is bounded by digit count alone: 2, 4, 8 or 16 digits. No sign or range check
        // applies, so "FF" passes as a signed byte.
        if (1 == hexOrDec) {
            if (len > lenMax) {
                log("This hex data too large, len = " + len + ", lenMax = " + lenMax + ", data = " + hexDataString);
                onUpdateOptStatusView(maxString);
                return false;
            }
        } else {
            // Decimal input is compared as BigDecimal, so values beyond long, such as the unsigned
            // long maximum, compare exactly.
            BigDecimal data = new BigDecimal(str);

            int flagMax = data.compareTo(max);
            int flagMin = data.compareTo(min);
            if (flagMax > 0) {
                log("This data too large, str = " + str + ", data = " + data + ", flagMax = " + flagMax + ", flagMin = " + flagMin + ", max = " + max + ", min = " + min);
                onUpdateOptStatusView(maxString);
                return false;
            }
            if (flagMin < 0) {
                log("This data too small, str = " + str + ", data = " + data + ", flagMax = " + flagMax + ", flagMin = " + flagMin + ", max = " + max + ", min = " + min);
                onUpdateOptStatusView(maxString);
                return false;
            }
            tmpLog("This data is ok, str = " + str + ", data = " + data + ", flagMax = " + flagMax + ", flagMin = " + flagMin + ", max = " + max + ", min = " + min);
        }

        return true;
    }

    /**
     * Builds a 20-byte buffer from a hex string, taking the last two digits as byte 0, so the
     * value is stored least significant byte first. "1A2B" gives bytes 2B, 1A, 00 and so on. An
     * odd length leaves one digit for the top byte, so "ABC" gives BC, 0A. Digits beyond 40 are
     * dropped from the most significant end. An empty string throws while parsing and yields null.
     */
    private ByteBuffer onGetHexDataBufferFromString(String str, boolean bPrint) {
        if (null == str) {
            log("onGetHexDataBufferFromString, str is null");
            return null;
        }

        String strNew = str.trim();

        final byte[] valStrArray = new byte[20];
        int i = 0;
        int len = strNew.length();
        String str2Int = null;
        int index = 0;
        byte bVal = 0;
        // parse two hex digits at a time, starting from the end of the string
        while (true) {
            if (index + 2 < len) {
                str2Int = strNew.substring(len - 2 - index, len - index);
                if (bPrint)
                    tmpLog("byteStr = " + str2Int);
            } else {
                str2Int = strNew.substring(0, len - index);
                if (bPrint)
                    tmpLog("end, byteStr = " + str2Int);
            }

            try {
                int iVal = Integer.valueOf(str2Int, 16);
                // Each value comes from at most two hex digits, so the cast turns 0x80 to 0xFF
                // into negative bytes. For example, 0xFF becomes -1.
                bVal = (byte) iVal;

                if (bPrint)
                    tmpLog("bVal[" + i + "] = " + bVal + ", iVal = " + iVal + ", byteStr = " + str2Int);
            } catch (NumberFormatException e) {
                log("NumberFormatException, str = " + str);
                log("NumberFormatException: " + e);
                e.printStackTrace();
                onUpdateOptStatusView("The data you input contains invalid char.");
                return null;
            } catch (ArithmeticException e) {
                log("ArithmeticException, str = " + str);
                log("ArithmeticException: " + e);
                e.printStackTrace();
                onUpdateOptStatusView("The data you input contains invalid char.");
                return null;
            }

            valStrArray[i] = bVal;

            i++;
            // Stops after the leftmost pair or once all 20 bytes are filled, whichever comes
            // first.
            if ( ((index + 2) >= len) || (i >= valStrArray.length) )
                break;

            index = index + 2;
        }

        while (i < valStrArray.length) {
            valStrArray[i] = 0;
            i++;
        }

        final ByteBuffer byteffer = ByteBuffer.wrap(valStrArray);
        // Native order only matters for multi-byte reads. On a little-endian device getShort on
        // "1A2B" returns 0x1A2B, since byte 0 holds the low byte.
        byteffer.order(ByteOrder.nativeOrder());

        return byteffer;
    }

    /**
     * These overloads use the shared mHexOrDec and zero-padded hex.
     */
    private String onGetStringByDateType(byte strByte, int isToSigned) {
        return onGetStringByDateType(strByte, isToSigned, true, mHexOrDec, true);
    }

    private String onGetStringByDateType(byte strByte, int isToSigned, boolean bPrint) {
        return onGetStringByDateType(strByte, isToSigned, bPrint, mHexOrDec, true);
    }

    private String onGetStringByDateType(byte strByte, int isToSigned, boolean bPrint, int hexOrDec, boolean bIsAddZero) {
        if (bPrint)
            tmpLog("onGetStringByDateType, byte, val = " + strByte + ", uFlag = " + isToSigned + ", bPrint = " + bPrint + ", hexOrDec = " + hexOrDec + ", fillHexZero = " + bIsAddZero);

        String byteVal = null;
        if (1 == hexOrDec) {
            // Masking with 0xff stops sign extension, so -1 prints as "ff", not "ffffffff". With
            // bIsAddZero a single digit gets a leading zero, and the result is upper-cased.
            byteVal = Integer.toHexString(0xff & strByte);
            if ((1 == byteVal.length()) && (bIsAddZero)) {
                byteVal = "0" + byteVal;
            }

            if (bPrint)
                tmpLog("HEX, strVal = " + byteVal);
        } else {
            byteVal = "" + strByte;
            // This gives the unsigned decimal reading of a negative byte by keeping the low seven
            // bits and adding 128. -1 gives 127 + 128 = 255, and -128 gives 0 + 128 = 128.
            if ((1 == isToSigned) && (strByte < 0)) {
                BigDecimal b1 = BigDecimal.valueOf((byte) (strByte & Byte.MAX_VALUE));
                BigDecimal b2 = b1.add(BigDecimal.valueOf(Byte.MAX_VALUE));
                BigDecimal b3 = b2.add(BigDecimal.valueOf(1));
                byteVal = b3.toString();

                if (bPrint)
                    tmpLog("val < 0, new strVal = " + byteVal);
            }
        }

        if (byteVal != null) {
            return byteVal.toUpperCase();
        }

        return byteVal;
    }

    private byte onGetByteFromString(String str) {
        return onGetByteFromString(str, true);
    }

    private byte onGetByteFromString(String str, boolean bPrint) {
        return onGetByteFromString(str, bPrint, mHexOrDec);
    }

    private byte onGetByteFromString(String str, int hexOrDec) {
        return onGetByteFromString(str, true, hexOrDec);
    }

    /**
     * Null or blank text gives 0.
     */
    private byte onGetByteFromString(String str, boolean bPrint, int hexOrDec) {
        if (bPrint)
            tmpLog("onGetByteFromString, byte, strIn = " + str + ", bPrint = " + bPrint + ", hexOrDec = " + hexOrDec);

        byte val = 0x0;
        if (null == str) {
            tmpLog("strIn is null, return 0");
            return val;
        }

        String hexDataString = str.trim();
        if ("".equals(hexDataString)) {
            tmpLog("str is empty, return 0");
            return val;
        }

        // In hex mode the first buffer byte holds the last two digits, so "1FF" yields 0xFF, which
        // is -1.
        if (1 == hexOrDec) {
            ByteBuffer buffer = onGetHexDataBufferFromString(hexDataString, bPrint);
            if (null != buffer)
                val = buffer.get();
            else
                val = 0x0;
        } else {
            // byteValue keeps the low eight bits, so "255" yields -1 and "256" yields 0.
            // Non-numeric text throws NumberFormatException from BigDecimal here, since nothing
            // catches it.
            val = (new BigDecimal(hexDataString)).byteValue();
        }

        if (bPrint)
            tmpLog("val = " + val);

        return val;
    }

    /**
     * Checks a list of byte values separated by spaces or commas and returns the split tokens.
     * Null or empty input reports a status message and returns null. Text that is only blanks
     * passes as a single empty token.
     */
    private String[] onGetStrBytesFromString(String strIn, int uFlag) {
        log("onGetStrBytesFromString");
        log("dataString = " + strIn);

        if (null == strIn) {
            onUpdateOptStatusView("Data of diag command is emtpy.");
            return null;
        } else {
            if (strIn.isEmpty()) {
                onUpdateOptStatusView("Data of diag command is emtpy.");
                return null;
            }
        }

        log("mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter);

        Pattern r;
        // With mDelimiter 0 commas are allowed too. In decimal mode '-' is allowed so that signed
        // bytes can be entered.
        if (0 == mHexOrDec) {
            if (0 == mDelimiter) {
                r = Pattern.compile("[0-9-, ]*");
            } else {
                r = Pattern.compile("[0-9- ]*");
            }
        } else {
            if (0 == mDelimiter) {
                r = Pattern.compile("[0-9a-fA-F, ]*");
            } else {
                r = Pattern.compile("[0-9a-fA-F ]*");
            }
        }

        Matcher m = r.matcher(strIn);
        if (!m.matches()) {
            onUpdateOptStatusView("Data format invalid, refer to the initial specification.");
            return null;
        }

        // Commas become spaces so both delimiters split the same way. Runs of spaces leave empty
        // tokens, which are skipped below.
        String strNewValue = strIn.replace(",", " ").trim();

        log("strNewValue = " + strNewValue);
        String[] valStrArray = strNewValue.split(" ");
        log("valStrArray.length = " + valStrArray.length);
        if (0 >= valStrArray.length) {
            log("0 >= valStrArray.length");
            onUpdateOptStatusView("Data length is mismatch.");
            return null;
        }

        final byte[] byteArray = new byte[valStrArray.length];
        final int[] b_isToSigned = new int[valStrArray.length];

        int i = 0;
        int b_i = 0;
        String strByte = null;
        while (i < valStrArray.length) {
            strByte = valStrArray[i].trim();

            // Logging is limited to the first mDataPrintMaxNum tokens.
            if (i < mDataPrintMaxNum) {
                log("valStrArray[" + i + "] = " + valStrArray[i]);
                log("strByte = " + strByte);
            }

            if ("".equals(strByte)) {
                log("skip empty string");
            } else {

                // A token is accepted if it fits either an unsigned or a signed byte. Flag 1 marks
                // values in the unsigned range, including 0 to 127, and 0 marks negatives. One
                // failing token rejects the whole list.
                if ((true == onCheckDataStringValid(strByte, 6, mHexOrDec)) ||
                        (true == onCheckDataStringValid(strByte, 2, mHexOrDec))) {
                    if (true == onCheckDataStringValid(strByte, 6, mHexOrDec))
                        b_isToSigned[b_i] = 1;
                    else if (true == onCheckDataStringValid(strByte, 2, mHexOrDec))
                        b_isToSigned[b_i] = 0;

                    final byte byteffer_val = onGetByteFromString(strByte, false);
                    log("byteffer_val = " + byteffer_val);

                    if (i < mDataPrintMaxNum)
                        log("byte = " + byteffer_val);

                    byteArray[b_i] = byteffer_val;
                    b_i++;
                } else {
                    log("onCheckDataStringValid fail, strByte = " + strByte);
                    onUpdateOptStatusView("Data byte is out of range, should be 0 ~ 255.");
                    return null;
                }
            }
            i++;
        }

        return valStrArray;
    }

    /**
     * ByteBuffer.wrap starts big-endian, so 0x01020304 becomes {1, 2, 3, 4}. This is the reverse
     * of the layout built by onGetHexDataBufferFromString.
     */
    private byte[] onGetBytesFromInt(int iVal) {
        byte[] byteArray = new byte[4];

        final ByteBuffer byteffer = ByteBuffer.wrap(byteArray);
        byteffer.putInt(iVal);

        return byteArray;
    }

    private String onGetStringByDateType(short strShort, int uFlag) {
        tmpLog("onGetStringByDateType, short, val = " + strShort + ", uFlag = " + uFlag);

        String shortVal = null;
        if (1 == mHexOrDec) {
            shortVal = Integer.toHexString(0xffff & strShort);
            tmpLog("HEX, strVal = " + shortVal);
        } else {
            shortVal = "" + strShort;
            // This is the same unsigned reading as for bytes, using 15 bits: -1 gives 32767 +
            // 32768 = 65535. Hex output here is not zero-padded.
            if ((1 == uFlag) && (strShort < 0)) {
                short s_byte = (short) (strShort & Short.MAX_VALUE);
                BigDecimal b1 = BigDecimal.valueOf(s_byte);
                BigDecimal b2 = b1.add(BigDecimal.valueOf(Short.MAX_VALUE));
                BigDecimal b3 = b2.add(BigDecimal.valueOf(1));
                shortVal = b3.toString();

                tmpLog("val < 0, new strVal = " + shortVal);
            }
        }

        if (shortVal != null) {
            return shortVal.toUpperCase();
        }

        return shortVal;
    }

    private short onGetShortFromString(String str) {
        return onGetShortFromString(str, mHexOrDec);
    }

    private short onGetShortFromString(String str, int hexOrDec) {
        tmpLog("onGetShortFromString, strIn = " + str + ", hexOrDec = " + hexOrDec);

        short val = 0x0;
        if (null == str) {
            tmpLog("strIn is null, return 0");
            return val;
        }

        String hexDataString = str.trim();
        if ("".equals(hexDataString)) {
            tmpLog("str is empty, return 0");
            return val;
        }

        // Reads bytes 0 and 1 in native order. On a little-endian device "1234" yields 0x1234.
        if (1 == hexOrDec) {
            ByteBuffer buffer = onGetHexDataBufferFromString(hexDataString, true);
            if (null != buffer)
                val = buffer.getShort();
            else
                val = 0x0;
        } else {
            // shortValue keeps the low 16 bits, so "65535" yields -1.
            val = (new BigDecimal(hexDataString)).shortValue();
        }

        tmpLog("val = " + val);

        return val;
    }
}
