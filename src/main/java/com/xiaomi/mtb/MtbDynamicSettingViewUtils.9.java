package com.xiaomi.mtb;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the input and output views of each data item, keyed by item position. A value is read from
 * bit check boxes first, then from an enum spinner, and finally from a text field.
 */
public class MtbDynamicSettingViewUtils {

    private Map mMapInputDataEdit = new HashMap<Integer, EditText>();
    private Map mMapOutputDataEdit = new HashMap<Integer, EditText>();
    private Map mMapInputDataEnum = new HashMap<Integer, Spinner>();
    private Map mMapOutputDataEnum = new HashMap<Integer, Spinner>();
    Map mMapInputBitCheck = new HashMap<Integer, List<CheckBox>>();
    Map mMapOutputBitCheck = new HashMap<Integer, List<CheckBox>>();

    private String onGetInputFormatDataStringByIdx(int position, final String dataFormat){
        // Records the bit positions already used by this item, so that two entries cannot set the
        // same bit.
        List<Short> bitList = new ArrayList<Short>();
        log("onGetInputFormatDataStringByIdx, idx = " + position + ", filed = " + dataFormat);
        String newListStr = null;
        List<CheckBox> checkBoxList = (List<CheckBox>) mMapInputBitCheck.get(position);
        if(checkBoxList != null) {
            String[] bitmaskString = onGetInputItemFormatBitmaskStrArray(dataFormat);
            int bitSize = onGetItemFormatBitmaskSize(dataFormat);
            int sizeBit = checkBoxList.size();
            long valueLong = 0;
            boolean isValidBitString = true;
            if (bitmaskString == null) {
                log("bitmaskString is null");
                // Only a missing bitmask array or a missing edit view is reported on the status
                // view. Every other null return is only logged.
                onUpdateOptStatusView("Data format view invalid.");
                return null;
            }
            log("onGetInputFormatDataStringByIdx, bitSize = " + bitSize
                    + ", sizeBit = " + sizeBit
                    + ", bitmaskString.length = " + bitmaskString.length);
            // Bits are only collected when the check boxes match the bitmask entries one to one
            for ( int i = 0; (sizeBit <= bitSize)
                    && (sizeBit == bitmaskString.length)
                    && i < bitmaskString.length && isValidBitString; i++ ){
                String str = bitmaskString[i];
                tmpLog("str[" + i + "] = " + str);
                String str_temp = str.trim();
                if (str_temp == null || (str_temp != null && str_temp.isEmpty())) {
                    log("invalid bitmaskString[" + i + "] = " + str_temp);
                    return null;
                }
                String str_bit = onGetBitPosString(str_temp);
                Short bitPos = onGetShortFromString(str_bit, 0);
                // A bit position must lie in 0..bitSize-1. With bitSize 8, "Bit8" rejects the
                // whole item.
                if(bitPos < bitSize && bitPos >= 0){
                    // A false result means the position is already in bitList, and the item is
                    // rejected.
                    isValidBitString = onBitListValueCheckDuplicate(bitPos, bitList);
                    if (!isValidBitString) {
                        // invalid bitmaskString[0] = Bit4:radio1
                        // Bit4:radio2
                        log("bitmaskString[" + i + "] = " + str_temp);
                        log("invalid bitPos[" + i + "] = " + bitPos);
                        return null;
                    }
                    bitList.add(bitPos);
                }else{
                    log("bitmaskString[" + i + "] = " + str_temp);
                    log("invalid bitPos[" + i + "] = " + bitPos);
                    return null;
                }
                // Check box i is read for bitmask entry i, so the check boxes must be stored in
                // the same order as the entries.
                CheckBox cbView = (CheckBox) checkBoxList.get(i);
                if(cbView == null){
                    log("cbView[" + i + "] is null");
                    return null;
                }
                valueLong = onSetBitValueByBitPos(valueLong, bitPos, cbView.isChecked());

            }
            newListStr = onGetStringByDateType(valueLong, 1);
            log("new bitmaskValue = " + valueLong + "dataString = " + newListStr);
        } else {
            log("bitmask is null, check enum");
            Spinner spinner = (Spinner) mMapInputDataEnum.get(position);
            if(spinner != null) {
                String spinnerStr = (String)spinner.getSelectedItem().toString();
                newListStr = onGetEnumValueString(spinnerStr);
            }
        }
        // This is also reached when a spinner exists but onGetEnumValueString gives null for its
        // selection.
        if(newListStr == null) {
            log("is not bitmask and enum, treat it to edit");
            EditText edtView = (EditText) mMapInputDataEdit.get(position);
            if(edtView == null){
                log("edtView is null");
                onUpdateOptStatusView("Data format view invalid.");
                return null;
            }

            // The text is returned exactly as typed, with no format check here.
            newListStr = edtView.getText().toString();
        }

        return newListStr;
    }
    /**
     * Output-side twin of onGetInputFormatDataStringByIdx. It reads the output view maps and the
     * output bitmask entries but follows the same rules and fallback order.
     */
    private String onGetOutputFormatDataStringByIdx(int position, final String dataFormat){
        List<Short> bitList = new ArrayList<Short>();
        log("onGetOutputFormatDataStringByIdx, idx = " + position + ", filed = " + dataFormat);
        String newListStr = null;
        List<CheckBox> checkBoxList = (List<CheckBox>) mMapOutputBitCheck.get(position);
        if(checkBoxList != null) {
            String[] bitmaskString = onGetOutputItemFormatBitmaskStrArray(dataFormat);
            int bitSize = onGetItemFormatBitmaskSize(dataFormat);
            int sizeBit = checkBoxList.size();
            long valueLong = 0;
            boolean isValidBitString = true;
            if (bitmaskString == null) {
                log("bitmaskString is null");
                onUpdateOptStatusView("Data format view invalid.");
                return null;
            }
            log("onGetOutputFormatDataStringByIdx, bitSize = " + bitSize
                    + ", sizeBit = " + sizeBit
                    + ", bitmaskString.length = " + bitmaskString.length);
            // Bits are only collected when the check boxes match the bitmask entries one to one
            for ( int i = 0; (sizeBit <= bitSize)
                    && (sizeBit == bitmaskString.length)
                    && i < bitmaskString.length && isValidBitString; i++ ){
                String str = bitmaskString[i];
                tmpLog("str[" + i + "] = " + str);
                String str_temp = str.trim();
                if (str_temp == null || (str_temp != null && str_temp.isEmpty())) {
                    log("invalid bitmaskString[" + i + "] = " + str_temp);
                    return null;
                }
                String str_bit = onGetBitPosString(str_temp);
                Short bitPos = onGetShortFromString(str_bit, 0);
                // The position must lie in 0..bitSize-1. A duplicate position rejects the item
                // with null.
                if(bitPos < bitSize && bitPos >= 0){
                    isValidBitString = onBitListValueCheckDuplicate(bitPos, bitList);
                    if (!isValidBitString) {
                        // invalid bitmaskString[0] = Bit4:radio1
                        // Bit4:radio2
                        log("bitmaskString[" + i + "] = " + str_temp);
                        log("invalid bitPos[" + i + "] = " + bitPos);
                        return null;
                    }
                    bitList.add(bitPos);
                }else{
                    log("bitmaskString[" + i + "] = " + str_temp);
                    log("invalid bitPos[" + i + "] = " + bitPos);
                    return null;
                }
                // Check box i must be the one for bitmask entry i.
                CheckBox cbView = (CheckBox) checkBoxList.get(i);
                if(cbView == null){
                    log("cbView[" + i + "] is null");
                    return null;
                }
                valueLong = onSetBitValueByBitPos(valueLong, bitPos, cbView.isChecked());

            }
            newListStr = onGetStringByDateType(valueLong, 1);
            log("new bitmaskValue = " + valueLong + "dataString = " + newListStr);
        } else {
            log("bitmask is null, check enum");
            Spinner spinner = (Spinner) mMapOutputDataEnum.get(position);
            if(spinner != null) {
                String spinnerStr = (String)spinner.getSelectedItem().toString();
                newListStr = onGetEnumValueString(spinnerStr);
            }
        }
        if(newListStr == null) {
            log("is not bitmask and enum, treat it to edit");
            EditText edtView = (EditText) mMapOutputDataEdit.get(position);
            if(edtView == null) {
                log("edtView is null");
                onUpdateOptStatusView("Data format view invalid.");
                return null;
            }

            newListStr = edtView.getText().toString();
        }

        return newListStr;
    }

}
