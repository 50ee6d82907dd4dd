package com.xiaomi.mtb;

import android.content.Context;

import com.xiaomi.modem.ModemUtils;
import java.util.regex.Pattern;

/**
 * Converts diag command data between the text shown in the input and output format views and byte
 * buffers, in decimal or hex. Each input method has an output twin that differs only in which
 * fields and views it touches.
 */
public class MtbDynamicSettingViewUtils {
    static Context mContext;
    /**
     * Caps per-token logging to the first 20 tokens, counted by token index, so empty tokens use
     * up slots too.
     */
    private static int mDataPrintMaxNum = 20;
    /**
     * Shared by every instance. 0 selects the decimal patterns below; any other value selects the
     * hex ones.
     */
    static int mHexOrDec = 0;
    /**
     * Shared by every instance. 0 lets commas separate values as well as spaces; any other value
     * allows spaces only.
     */
    static int mDelimiter = 1;
    /**
     * Starts true and is cleared only after a format update fully succeeds.
     */
    private boolean mDefaultFlag = true;
    private byte[] mInputBinaryData = null;
    private byte[] mOutputBinaryData = null;
    /**
     * Counts parsed bytes, which can be fewer than the array length when the text holds repeated
     * spaces.
     */
    private int mInputBinaryDataLen = 0;
    private int mOutputBinaryDataLen = 0;
    /**
     * Tags each parsed byte 0 or 1. Same index as the matching byte in mInputBinaryData.
     */
    private int[] mInputBytebufferDataType = null;
    private int[] mOutputBytebufferDataType = null;
    private String mStrCurViewItem = null;

    /**
     * Re-parses both the input and output views before redrawing the input view. It stops at the
     * first failing step, and in that case mDefaultFlag keeps its old value.
     */
    final boolean onInputFormatViewUpdate() {
        log("onInputFormatViewUpdate, mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter + ", mInputBinaryDataLen = " + mInputBinaryDataLen + ", mDefaultFlag = " + mDefaultFlag + ", mStrCurViewItem = " + mStrCurViewItem);
        if (!isViewInitDone()) {
            log("onInputFormatViewUpdate, modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        }
        if (!onGetBinaryDataFromInputFormatView()) {
            log("onInputFormatViewUpdate, onGetBinaryDataFromInputFormatView failed");
            return false;
        }
        if (!onGetBinaryDataFromOutputFormatView()) {
            log("onInputFormatViewUpdate, onGetBinaryDataFromOutputFormatView failed");
            return false;
        }
        if (!onUpdateInputBinaryDataView()) {
            log("onInputFormatViewUpdate, onUpdateInputBinaryDataView failed");
            return false;
        }
        // Set only here, after every step has succeeded.
        this.mDefaultFlag = false;
        onUpdateOptStatusView(false, mContext.getResources().getString(2131296816));
        return true;
    }

    /**
     * Same sequence as onInputFormatViewUpdate, but redraws the output view at the end.
     */
    final boolean onOutputFormatViewUpdate() {
        log("onOutputFormatViewUpdate, mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter + ", mOutputBinaryDataLen = " + mOutputBinaryDataLen + ", mDefaultFlag = " + mDefaultFlag + ", mStrCurViewItem = " + mStrCurViewItem);
        if (!isViewInitDone()) {
            log("onOutputFormatViewUpdate, modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        }
        if (!onGetBinaryDataFromInputFormatView()) {
            log("onOutputFormatViewUpdate, onGetBinaryDataFromInputFormatView failed");
            return false;
        }
        if (!onGetBinaryDataFromOutputFormatView()) {
            log("onOutputFormatViewUpdate, onGetBinaryDataFromOutputFormatView failed");
            return false;
        }
        if (!onUpdateOutputBinaryDataView()) {
            log("onOutputFormatViewUpdate, onUpdateOutputBinaryDataView failed");
            return false;
        }
        this.mDefaultFlag = false;
        onUpdateOptStatusView(false, mContext.getResources().getString(2131296816));
        return true;
    }

    /**
     * Parses space- or comma-separated text into mInputBinaryData, mInputBinaryDataLen and
     * mInputBytebufferDataType. All three are replaced only when the method returns true.
     */
    private boolean onGetInputBytebufferDataFromDefString(String decValue) {
        log("onGetInputBytebufferDataFromDefString, decValue = " + decValue);
        log("decValue = " + decValue);
        // Rejects null or empty text before the pattern check. Each pattern ends in "*", so it
        // would accept an empty string.
        if (decValue == null || (decValue != null && decValue.isEmpty())) {
            onUpdateOptStatusView("Data of diag command is emtpy.");
            return false;
        }
        log("mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter);
        boolean matches;
        if (mHexOrDec == 0) {
            Pattern decPattern;
            if (mDelimiter == 0) {
                // Decimal input may contain '-' as well as digits.
                decPattern = Pattern.compile("[0-9-, ]*");
            } else {
                decPattern = Pattern.compile("[0-9- ]*");
            }
            matches = decPattern.matcher(decValue).matches();
        } else {
            Pattern hexPattern;
            if (mDelimiter == 0) {
                hexPattern = Pattern.compile("[0-9a-fA-F, ]*");
            } else {
                hexPattern = Pattern.compile("[0-9a-fA-F ]*");
            }
            matches = hexPattern.matcher(decValue).matches();
        }
        if (matches) {
            // Commas become spaces, so "1,2" and "1 2" give the same tokens. After trim, text made
            // only of spaces or commas splits into a single empty token. It then passes with a
            // length of 0.
            String newValue = decValue.replace(",", " ").trim();
            log("strNewValue = " + newValue);
            String[] valStrArray = newValue.split(" ");
            log("valStrArray.length = " + valStrArray.length);
            if (valStrArray.length <= 0) {
                log("0 >= valStrArray.length");
                onUpdateOptStatusView("Data length is mismatch.");
                return false;
            }
            // Arrays are sized by token count. Skipped empty tokens leave their trailing slots at
            // 0, so only the first j entries hold data.
            byte[] byteffer = new byte[valStrArray.length];
            int[] byteffer_type = new int[valStrArray.length];
            int j = 0;
            int i = 0;
            while (i < valStrArray.length) {
                String strByte = valStrArray[i].trim();
                byte byteffer_val;
                if (i < mDataPrintMaxNum) {
                    log("valStrArray[" + i + "] = " + valStrArray[i]);
                    log("strByte = " + strByte);
                }
                // Two separators in a row produce an empty token. It is skipped without advancing
                // j.
                if ("".equals(strByte)) {
                    log("skip empty string");
                } else {
                    // A token must pass at least one of the two checks. A token that passes the
                    // check with 6 is tagged 1 even if it would also pass the check with 2.
                    // Otherwise it is tagged 0.
                    if (!(onCheckDataStringValid(strByte, 6, mHexOrDec) || onCheckDataStringValid(strByte, 2, mHexOrDec))) {
                        log("onCheckDataStringValid fail, strByte = " + strByte);
                        onUpdateOptStatusView("Data byte is out of range, should be 0 ~ 255.");
                        return false;
                    } else if (true == onCheckDataStringValid(strByte, 6, mHexOrDec)) {
                        byteffer_type[j] = 1;
                    } else {
                        if (true == onCheckDataStringValid(strByte, 2, mHexOrDec)) {
                            byteffer_type[j] = 0;
                        }
                    }
                    byteffer_val = onGetByteFromString(strByte, false);
                    log("byteffer_val = " + byteffer_val);
                    if (i < mDataPrintMaxNum) {
                        log("byte = " + byteffer_val);
                    }
                    // Indexed by j, not i, so the bytes stay packed and line up with their type
                    // tags.
                    byteffer[j] = byteffer_val;
                    j++;
                }
                i++;
            }
            log("j = " + j);
            this.mInputBinaryData = byteffer;
            this.mInputBinaryDataLen = j;
            this.mInputBytebufferDataType = byteffer_type;
            log("mInputBinaryData = " + this.mInputBinaryData);
            log("mInputBinaryDataLen = " + this.mInputBinaryDataLen);
            log("mInputBytebufferDataType = " + this.mInputBytebufferDataType);
            return true;
        }
        onUpdateOptStatusView("Data format invalid, refer to the initial specification.");
        return false;
    }

    /**
     * Same as onGetInputBytebufferDataFromDefString, but fills mOutputBinaryData,
     * mOutputBinaryDataLen and mOutputBytebufferDataType.
     */
    private boolean onGetOutputBytebufferDataFromDefString(String decValue) {
        log("onGetOutputBytebufferDataFromDefString, decValue = " + decValue);
        log("decValue = " + decValue);
        if (decValue == null || (decValue != null && decValue.isEmpty())) {
            onUpdateOptStatusView("Data of diag command is emtpy.");
            return false;
        }
        log("mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter);
        boolean matches;
        if (mHexOrDec == 0) {
            Pattern decPattern;
            if (mDelimiter == 0) {
                decPattern = Pattern.compile("[0-9-, ]*");
            } else {
                decPattern = Pattern.compile("[0-9- ]*");
            }
            matches = decPattern.matcher(decValue).matches();
        } else {
            Pattern hexPattern;
            if (mDelimiter == 0) {
                hexPattern = Pattern.compile("[0-9a-fA-F, ]*");
            } else {
                hexPattern = Pattern.compile("[0-9a-fA-F ]*");
            }
            matches = hexPattern.matcher(decValue).matches();
        }
        if (matches) {
            String newValue = decValue.replace(",", " ").trim();
            log("strNewValue = " + newValue);
            String[] valStrArray = newValue.split(" ");
            log("valStrArray.length = " + valStrArray.length);
            if (valStrArray.length <= 0) {
                log("0 >= valStrArray.length");
                onUpdateOptStatusView("Data length is mismatch.");
                return false;
            }
            byte[] byteffer = new byte[valStrArray.length];
            int[] byteffer_type = new int[valStrArray.length];
            int j = 0;
            int i = 0;
            while (i < valStrArray.length) {
                String strByte = valStrArray[i].trim();
                byte byteffer_val;
                if (i < mDataPrintMaxNum) {
                    log("valStrArray[" + i + "] = " + valStrArray[i]);
                    log("strByte = " + strByte);
                }
                if ("".equals(strByte)) {
                    log("skip empty string");
                } else {
                    if (!(onCheckDataStringValid(strByte, 6, mHexOrDec) || onCheckDataStringValid(strByte, 2, mHexOrDec))) {
                        log("onCheckDataStringValid fail, strByte = " + strByte);
                        onUpdateOptStatusView("Data byte is out of range, should be 0 ~ 255.");
                        return false;
                    } else if (true == onCheckDataStringValid(strByte, 6, mHexOrDec)) {
                        byteffer_type[j] = 1;
                    } else {
                        if (true == onCheckDataStringValid(strByte, 2, mHexOrDec)) {
                            byteffer_type[j] = 0;
                        }
                    }
                    byteffer_val = onGetByteFromString(strByte, false);
                    log("byteffer_val = " + byteffer_val);
                    if (i < mDataPrintMaxNum) {
                        log("byte = " + byteffer_val);
                    }
                    byteffer[j] = byteffer_val;
                    j++;
                }
                i++;
            }
            log("j = " + j);
            this.mOutputBinaryData = byteffer;
            this.mOutputBinaryDataLen = j;
            this.mOutputBytebufferDataType = byteffer_type;
            log("mOutputBinaryData = " + this.mOutputBinaryData);
            log("mOutputBinaryDataLen = " + this.mOutputBinaryDataLen);
            log("mOutputBytebufferDataType = " + this.mOutputBytebufferDataType);
            return true;
        }
        onUpdateOptStatusView("Data format invalid, refer to the initial specification.");
        return false;
    }

    // Packs a 15 digit IMEI into 9 bytes: a length byte, then the digits prefixed with 'A',
    // two per byte with their order swapped.
    private boolean onGetInputImeiHexDataFromBcdString(String decValue) {
        log("onGetInputImeiHexDataFromBcdString, decValue = " + decValue);
        // The number and length checks run on the value returned by ModemUtils.trimZero. The bytes
        // below are built from decValue itself.
        String tmpDecValue = ModemUtils.trimZero(decValue);
        if (!onIsNumber(tmpDecValue)) {
            log("not dec number");
            onUpdateOptStatusView("IMEI BCD value must be a 15 digit decimal number");
            return false;
        } else if (15 != tmpDecValue.length()) {
            onUpdateOptStatusView("IMEI BCD value must be a 15 digit decimal number");
            return false;
        } else {
            // For "123456789012345" this gives "A123456789012345", 16 characters and so 8 pairs.
            // After the swap the pairs read "1A", "32", "54", "76", "98", "10", "32", "54". The 1
            // passed to onGetByteFromString is the same value mHexOrDec takes for hex input.
            String newStrVal = "A" + decValue;
            log("newStrVal = " + newStrVal);
            this.mInputBinaryData = new byte[9];
            this.mInputBinaryDataLen = 9;
            // Byte 0 holds 8, the number of packed bytes that follow.
            this.mInputBinaryData[0] = (byte) 8;
            this.mInputBinaryData[1] = onGetByteFromString(new StringBuilder(newStrVal.substring(0, 2)).reverse().toString(), 1);
            this.mInputBinaryData[2] = onGetByteFromString(new StringBuilder(newStrVal.substring(2, 4)).reverse().toString(), 1);
            this.mInputBinaryData[3] = onGetByteFromString(new StringBuilder(newStrVal.substring(4, 6)).reverse().toString(), 1);
            this.mInputBinaryData[4] = onGetByteFromString(new StringBuilder(newStrVal.substring(6, 8)).reverse().toString(), 1);
            this.mInputBinaryData[5] = onGetByteFromString(new StringBuilder(newStrVal.substring(8, 10)).reverse().toString(), 1);
            this.mInputBinaryData[6] = onGetByteFromString(new StringBuilder(newStrVal.substring(10, 12)).reverse().toString(), 1);
            this.mInputBinaryData[7] = onGetByteFromString(new StringBuilder(newStrVal.substring(12, 14)).reverse().toString(), 1);
            // substring(14) takes the last two of the 16 characters, the final pair.
            this.mInputBinaryData[8] = onGetByteFromString(new StringBuilder(newStrVal.substring(14)).reverse().toString(), 1);
            log("mInputBinaryData[0]: " + this.mInputBinaryData[0]);
            log("mInputBinaryData[1]: " + this.mInputBinaryData[1]);
            log("mInputBinaryData[2]: " + this.mInputBinaryData[2]);
            log("mInputBinaryData[3]: " + this.mInputBinaryData[3]);
            log("mInputBinaryData[4]: " + this.mInputBinaryData[4]);
            log("mInputBinaryData[5]: " + this.mInputBinaryData[5]);
            log("mInputBinaryData[6]: " + this.mInputBinaryData[6]);
            log("mInputBinaryData[7]: " + this.mInputBinaryData[7]);
            log("mInputBinaryData[8]: " + this.mInputBinaryData[8]);
            return true;
        }
    }

    /**
     * Same packing as onGetInputImeiHexDataFromBcdString, written to the output fields.
     */
    private boolean onGetOutputImeiHexDataFromBcdString(String decValue) {
        log("onGetOutputImeiHexDataFromBcdString, decValue = " + decValue);
        String tmpDecValue = ModemUtils.trimZero(decValue);
        if (!onIsNumber(tmpDecValue)) {
            log("not dec number");
            onUpdateOptStatusView("IMEI BCD value must be a 15 digit decimal number");
            return false;
        } else if (15 != tmpDecValue.length()) {
            onUpdateOptStatusView("IMEI BCD value must be a 15 digit decimal number");
            return false;
        } else {
            String newStrVal = "A" + decValue;
            log("newStrVal = " + newStrVal);
            this.mOutputBinaryData = new byte[9];
            this.mOutputBinaryDataLen = 9;
            this.mOutputBinaryData[0] = (byte) 8;
            this.mOutputBinaryData[1] = onGetByteFromString(new StringBuilder(newStrVal.substring(0, 2)).reverse().toString(), 1);
            this.mOutputBinaryData[2] = onGetByteFromString(new StringBuilder(newStrVal.substring(2, 4)).reverse().toString(), 1);
            this.mOutputBinaryData[3] = onGetByteFromString(new StringBuilder(newStrVal.substring(4, 6)).reverse().toString(), 1);
            this.mOutputBinaryData[4] = onGetByteFromString(new StringBuilder(newStrVal.substring(6, 8)).reverse().toString(), 1);
            this.mOutputBinaryData[5] = onGetByteFromString(new StringBuilder(newStrVal.substring(8, 10)).reverse().toString(), 1);
            this.mOutputBinaryData[6] = onGetByteFromString(new StringBuilder(newStrVal.substring(10, 12)).reverse().toString(), 1);
            this.mOutputBinaryData[7] = onGetByteFromString(new StringBuilder(newStrVal.substring(12, 14)).reverse().toString(), 1);
            this.mOutputBinaryData[8] = onGetByteFromString(new StringBuilder(newStrVal.substring(14)).reverse().toString(), 1);
            log("mOutputBinaryData[0]: " + this.mOutputBinaryData[0]);
            log("mOutputBinaryData[1]: " + this.mOutputBinaryData[1]);
            log("mOutputBinaryData[2]: " + this.mOutputBinaryData[2]);
            log("mOutputBinaryData[3]: " + this.mOutputBinaryData[3]);
            log("mOutputBinaryData[4]: " + this.mOutputBinaryData[4]);
            log("mOutputBinaryData[5]: " + this.mOutputBinaryData[5]);
            log("mOutputBinaryData[6]: " + this.mOutputBinaryData[6]);
            log("mOutputBinaryData[7]: " + this.mOutputBinaryData[7]);
            log("mOutputBinaryData[8]: " + this.mOutputBinaryData[8]);
            return true;
        }
    }

    /**
     * Joins one rendered value per byte with single spaces and draws the result in the input view.
     * Each byte is rendered in the base set by mHexOrDec. An empty hexData draws an empty string
     * and still returns true.
     */
    private boolean onDrawInputBytebufferDataToStringView(int formatType, byte[] hexData, int[] hexDataType) {
        log("onDrawInputBytebufferDataToStringView, hexData = " + hexData + ", hexDataType = " + hexDataType);
        if (hexData == null || hexDataType == null) {
            log("hexData is null");
            onUpdateOptStatusView("IMEI Data is empty");
            return false;
        }
        log("mInputBinaryData.length: " + hexData.length);
        log("mInputBytebufferDataType.length: " + hexDataType.length);
        String bufferString = "";
        for (int i = 0; i < hexData.length; i++) {
            // Bytes with no matching type tag are rendered with type 1.
            if (i < hexDataType.length) {
                bufferString = bufferString + new StringBuilder(onGetStringByDateType(hexData[i], hexDataType[i], true, mHexOrDec, true)).toString();
                bufferString = bufferString + " ";
            } else {
                bufferString = bufferString + new StringBuilder(onGetStringByDateType(hexData[i], 1, true, mHexOrDec, true)).toString();
                bufferString = bufferString + " ";
            }
        }
        // Drops the trailing space left after the last byte.
        bufferString = bufferString.trim();
        log("bufferString = " + bufferString);
        onDrawInputFormatBaseTypeView(formatType, bufferString);
        return true;
    }

    /**
     * Output twin of onDrawInputBytebufferDataToStringView.
     */
    private boolean onDrawOutputBytebufferDataToStringView(int formatType, byte[] hexData, int[] hexDataType) {
        log("onDrawOutputBytebufferDataToStringView, hexData = " + hexData + ", hexDataType = " + hexDataType);
        if (hexData == null || hexDataType == null) {
            log("hexData is null");
            onUpdateOptStatusView("IMEI Data is empty");
            return false;
        }
        log("mOutputBinaryData.length: " + hexData.length);
        log("mOutputBytebufferDataType.length: " + hexDataType.length);
        String bufferString = "";
        for (int i = 0; i < hexData.length; i++) {
            if (i < hexDataType.length) {
                bufferString = bufferString + new StringBuilder(onGetStringByDateType(hexData[i], hexDataType[i], true, mHexOrDec, true)).toString();
                bufferString = bufferString + " ";
            } else {
                bufferString = bufferString + new StringBuilder(onGetStringByDateType(hexData[i], 1, true, mHexOrDec, true)).toString();
                bufferString = bufferString + " ";
            }
        }
        bufferString = bufferString.trim();
        log("bufferString = " + bufferString);
        onDrawOutputFormatBaseTypeView(formatType, bufferString);
        return true;
    }

    /**
     * Reverses the IMEI packing. Bytes 1 to 8 are each rendered with flag 1 and their two
     * characters swapped back, then the leading filler character is dropped. Byte 0, the length
     * byte, is not read.
     */
    private boolean onDrawInputImeiHexDataToBcdStringView(int formatType, byte[] hexData) {
        log("onDrawInputImeiHexDataToBcdStringView, hexData = " + hexData);
        if (hexData == null) {
            log("hexData is null");
            onUpdateOptStatusView("IMEI Data is empty");
            return false;
        }
        log("mInputBinaryData.length: " + hexData.length);
        // Needs at least 9 bytes. Any bytes past index 8 are ignored, and mInputBinaryDataLen is
        // forced to 9 either way.
        if (9 <= hexData.length) {
            this.mInputBinaryDataLen = 9;
            log("hexData[0]: " + hexData[0]);
            log("hexData[1]: " + hexData[1]);
            log("hexData[2]: " + hexData[2]);
            log("hexData[3]: " + hexData[3]);
            log("hexData[4]: " + hexData[4]);
            log("hexData[5]: " + hexData[5]);
            log("hexData[6]: " + hexData[6]);
            log("hexData[7]: " + hexData[7]);
            log("hexData[8]: " + hexData[8]);
            // The digits only line up if every byte renders as exactly two characters. A shorter
            // rendering shifts all the digits after it.
            String bcdString = ("" + new StringBuilder(onGetStringByDateType(hexData[1], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[2], 1, true, 1, true)).reverse().toString();
            bcdString = (((((bcdString + new StringBuilder(onGetStringByDateType(hexData[3], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[4], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[5], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[6], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[7], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[8], 1, true, 1, true)).reverse().toString();
            // After the swap the first pair reads "A1", so removing character 0 leaves the 15
            // digits.
            String newBcdString = bcdString.substring(1);
            log("bcdString = " + bcdString + ", newBcdString = " + newBcdString);
            onDrawInputFormatBaseTypeView(formatType, newBcdString);
            return true;
        }
        log("DATA_IMEI_HEX_SIZE == mInputBinaryData.length");
        onUpdateOptStatusView("IMEI HEX value must be a 9 digit hex number");
        return false;
    }

    /**
     * Output twin of onDrawInputImeiHexDataToBcdStringView. Here it is mOutputBinaryDataLen that
     * is forced to 9.
     */
    private boolean onDrawOutputImeiHexDataToBcdStringView(int formatType, byte[] hexData) {
        log("onDrawOutputImeiHexDataToBcdStringView, hexData = " + hexData);
        if (hexData == null) {
            log("hexData is null");
            onUpdateOptStatusView("IMEI Data is empty");
            return false;
        }
        log("mOutputBinaryData.length: " + hexData.length);
        if (9 <= hexData.length) {
            this.mOutputBinaryDataLen = 9;
            log("hexData[0]: " + hexData[0]);
            log("hexData[1]: " + hexData[1]);
            log("hexData[2]: " + hexData[2]);
            log("hexData[3]: " + hexData[3]);
            log("hexData[4]: " + hexData[4]);
            log("hexData[5]: " + hexData[5]);
            log("hexData[6]: " + hexData[6]);
            log("hexData[7]: " + hexData[7]);
            log("hexData[8]: " + hexData[8]);
            String bcdString = ("" + new StringBuilder(onGetStringByDateType(hexData[1], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[2], 1, true, 1, true)).reverse().toString();
            bcdString = (((((bcdString + new StringBuilder(onGetStringByDateType(hexData[3], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[4], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[5], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[6], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[7], 1, true, 1, true)).reverse().toString()) + new StringBuilder(onGetStringByDateType(hexData[8], 1, true, 1, true)).reverse().toString();
            String newBcdString = bcdString.substring(1);
            log("bcdString = " + bcdString + ", newBcdString = " + newBcdString);
            onDrawOutputFormatBaseTypeView(formatType, newBcdString);
            return true;
        }
        log("DATA_IMEI_HEX_SIZE == mOutputBinaryData.length");
        onUpdateOptStatusView("IMEI HEX value must be a 9 digit hex number");
        return false;
    }

    /**
     * Does nothing until the main view is initialised. After that it clears the input format view
     * before drawing the notice text.
     */
    private void onInitInputNoSupportFormatView() {
        tmpLog("onInitInputNoSupportFormatView");
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return;
        }
        onClearInputDiagCommandFormatView();
        onDrawInputFormatTextView(0, "Not Support the data formatting display of this item.");
    }

    /**
     * Output twin of onInitInputNoSupportFormatView.
     */
    private void onInitOutputNoSupportFormatView() {
        tmpLog("onInitOutputNoSupportFormatView");
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return;
        }
        onClearOutputDiagCommandFormatView();
        onDrawOutputFormatTextView(0, "Not Support the data formatting display of this item.");
    }
}
