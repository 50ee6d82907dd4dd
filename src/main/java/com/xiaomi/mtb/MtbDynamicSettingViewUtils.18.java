package com.xiaomi.mtb;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the dynamic input and output views of a diag command item from colon-separated format
 * strings. It also keeps the per-item format tables and the views created for each field index.
 */
public class MtbDynamicSettingViewUtils {
    static Context mContext;
    /**
     * The static tables are shared by every instance and keyed by current item name plus member
     * name; values are the raw format or default strings.
     */
    private static Map mMapDiagCommandEnumInput = new HashMap<>();
    private static Map mMapDiagCommandEnumOutput = new HashMap<>();
    private static Map mMapDiagCommandBitmaskInput = new HashMap<>();
    private static Map mMapDiagCommandBitmaskOutput = new HashMap<>();
    private static Map mMapDiagCommandDefaultValueInput = new HashMap<>();
    private static Map mMapDiagCommandDefaultValueOutput = new HashMap<>();
    /**
     * The view maps are keyed by field index and hold the views drawn for it; drawing the same
     * index again replaces the stored entry.
     */
    private Map mMapOutputViewData = new HashMap<>();
    private Map mMapOutputDataEnum = new HashMap<>();
    Map mMapInputBitCheck = new HashMap<>();
    Map mMapOutputBitCheck = new HashMap<>();
    private Map mMapInputBitDesc = new HashMap<>();
    private Map mMapOutputBitDesc = new HashMap<>();
    private Map mMapInputBitLayt = new HashMap<>();
    private Map mMapOutputBitLayt = new HashMap<>();
    private String mStrCurViewItem = null;
    private String mStrCurViewInputItemFormat = null;
    private String mStrCurViewOutputItemFormat = null;

    /**
     * Draws a read-only spinner for an enum output field and selects the entry whose value string
     * equals strData. Returns false only on null input or an empty entry, before any view is
     * created.
     */
    private boolean onDrawOutputFormatEnumView(int idx, String[] enumString, String strData, int show_mask)
    {
        log("onDrawOutputFormatEnumView, idx = " + idx + ", dataString = " + strData
            + ", show_mask = " + show_mask);
        if(enumString == null) {
            log("enumString is null");
            return false;
        }
        if(strData == null) {
            log("dataString is null");
            return false;
        }

        boolean find = false;
        int position = 0;
        for(int i = 0; i < enumString.length; i++)
        {
            String strEnumFormatVal = enumString[i];
            // An entry that trims to nothing rejects the whole enum list.
            strEnumFormatVal = strEnumFormatVal.trim();

            if(strEnumFormatVal == null || (strEnumFormatVal != null && strEnumFormatVal.isEmpty()))
            {
                log("spnStrNew is invalid, spnStrNew = " + strEnumFormatVal);
                return false;
            }
            String valStr = onGetEnumValueString(strEnumFormatVal);
            tmpLog("dataString = " + strData + ", valStr = " + valStr + ", i = " + i);
            if(strData.equals(valStr))
            {
                log("find it, dataString = " + strData + ", valStr = " + valStr + ", i = " + i);
                find = true;
                position = i;
                break;
            }
        }
        // Bit 0x2 of show_mask only sets find, and find is only used for the log line below. The
        // spinner position still comes from the loop and stays 0 when no entry matched.
        if((show_mask & 0x2) != 0)
        {
            log("init spiner view");
            find = true;
        }
        if(find == false)
        {
            log("not find the enum string for this enum value, will use 0");
        }

        LinearLayout ll_output_item_format = new LinearLayout(mContext);
        ll_output_item_format.setBackgroundColor(Color.parseColor("#AACFE4"));
        ll_output_item_format.setOrientation(LinearLayout.HORIZONTAL);

        final Spinner sp = new Spinner(mContext);
        ll_output_item_format.addView(sp);
        onMainOutputLayoutAdd(idx, ll_output_item_format);

        ArrayAdapter adapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, enumString);
        sp.setAdapter(adapter);

        onOutputItemFormatViewUpdateIgnoreAdd("Enum view init");
        // Without a match, position is still 0, so the first entry is shown.
        sp.setSelection(position, true);
        // Disabled because output values are shown, not edited.
        sp.setEnabled(false);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int idx = (int)sp.getTag();
                Spinner spinNew = (Spinner) mMapOutputDataEnum.get(idx);
                int curPosition = spinNew.getSelectedItemPosition();
                log("onItemSelected, idx = " + idx + ", id = " + id + ", position = " + position + ", curPosition = " + curPosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                tmpLog("onNothingSelected");
            }
        });
        mMapOutputDataEnum.put(idx, sp);
        mMapOutputViewData.put(idx, ll_output_item_format);
        return true;
    }

    /**
     * Draws one row per bitmask entry for an input field. Each row has a checkbox set from the
     * matching bit of valString and the entry's description. Only data types 6 to 9 and a positive
     * bit_size are accepted. Bit positions must be unique and below bit_size.
     */
    private boolean onDrawInputFormatBitmaskView(int idx, String[] bitmaskString, int type, String valString, int bit_size, int show_mask)
    {
        log("onDrawInputFormatBitmaskView, idx = " + idx + ", dataType = " + type + ", dataString = " + valString
            + ", bitSize = " + bit_size + ", show_mask = " + show_mask);
        if(bitmaskString == null) {
            log("bitmaskString is null");
            return false;
        }
        if(valString == null) {
            log("dataString is null");
            return false;
        }
        if(bit_size <= 0) {
            log("bitSize <= 0");
            return false;
        }
        if (type != 6 &&
                type != 7 &&
                type != 8 &&
                type != 9) {
            log("dataType is invalid");
            return false;
        }
        // All bits are read from this one parsed value.
        long valLong = onGetLongFromString(valString);
        log("bitmaskVal = " + valLong);

        List<Short> tempBitPosList = new ArrayList<>();
        List<CheckBox> checkBoxList = new ArrayList<>();
        List<TextView> textViewList = new ArrayList<>();
        List<LinearLayout> linearLayoutList = new ArrayList<>();

        for(int i = 0; i < bitmaskString.length; i++)
        {
            String strFormatVal = bitmaskString[i];
            tmpLog("str[" + i + "] = " + strFormatVal);
            strFormatVal = strFormatVal.trim();
            if(strFormatVal == null || (strFormatVal != null && strFormatVal.isEmpty()))
            {
                log("invalid bitmaskString[" + i + "] = " + strFormatVal);
                return false;
            }
            String strBitPos = onGetBitPosString(strFormatVal);

            short sBitPos = onGetShortFromString(strBitPos, 0);

            // With bit_size 8, positions 0 to 7 pass and 8 fails. Any rejected entry aborts the
            // whole view, not just that row.
            if(sBitPos >= bit_size || sBitPos < 0)
            {
                log("bitmaskString[" + i + "] = " + strFormatVal);
                log("invalid bitPos[" + i + "] = " + sBitPos);
                return false;
            }
            // Two entries naming the same bit abort the view.
            if(onBitListValueCheckDuplicate(sBitPos, tempBitPosList) == false)
            {
                log("bitmaskString[" + i + "] = " + strFormatVal);
                log("invalid bitPos[" + i + "] = " + sBitPos);
                return false;
            }
            else {
                tempBitPosList.add(sBitPos);
            }
            byte tempBitVal = onGetBitValueByBitPos(valLong, sBitPos);
            // A single bit can only read back as 0 or 1; any other value aborts.
            if(tempBitVal != 0 && 1 != tempBitVal)
            {
                log("bitmaskString[" + i + "] = " + strFormatVal);
                log("invalid bitVal[" + i + "] = " + tempBitVal);
                return false;
            }
            String strBitDesc = onGetBitDescString(strFormatVal);
            if(strBitDesc == null || (strBitDesc != null && strFormatVal.isEmpty()))
            {
                log("bitmaskString[" + i + "] = " + strFormatVal);
                log("invalid bitDes[" + i + "] = " + strBitDesc);
                return false;
            }

            //新控件
            LinearLayout ll_new_bitmask_item = new LinearLayout(mContext);
            ll_new_bitmask_item.setBackgroundColor(Color.parseColor("#A4DAF9"));
            ll_new_bitmask_item.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            //设置LinearLayout高度及其他属性
            params.height = 120;
            ll_new_bitmask_item.setLayoutParams(params);

            final CheckBox cb = new CheckBox(mContext);
            // The listener is attached before setChecked below, so a row whose bit is set fires
            // onMainInputViewPartUpdate once while the view is still being built; an unset bit
            // leaves the box unchanged and fires nothing. Moving the listener after setChecked
            // removes that call.
            cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMainInputViewPartUpdate();
                }
            });
            boolean checked = false;
            if(tempBitVal == 0)
            {
                checked = false;
            }
            else {
                checked = true;
            }
            cb.setChecked(checked);
            checkBoxList.add(cb);
            ll_new_bitmask_item.addView(cb);

            TextView tv = new TextView(mContext);
            tv.setText(strBitDesc);
            textViewList.add(tv);
            ll_new_bitmask_item.addView(tv);
            linearLayoutList.add(ll_new_bitmask_item);
            //把新控件添加到内层Layout中
            onMainInputLayoutAdd(idx, ll_new_bitmask_item);
        }
        // The three lists are index-aligned with the accepted entries, in the order of
        // bitmaskString.
        mMapInputBitCheck.put(idx, checkBoxList);
        mMapInputBitDesc.put(idx, textViewList);
        mMapInputBitLayt.put(idx, linearLayoutList);

        return true;
    }

    /**
     * Same parsing and checks as the input version, but rows go to the output layout and their
     * checkboxes are read-only.
     */
    private boolean onDrawOutputFormatBitmaskView(int idx, String[] bitmaskString, int type, String valString, int bit_size, int show_mask)
    {
        log("onDrawOutputFormatBitmaskView, idx = " + idx + ", dataType = " + type + ", dataString = " + valString
                + ", bitSize = " + bit_size + ", show_mask = " + show_mask);
        if(bitmaskString == null) {
            log("bitmaskString is null");
            return false;
        }
        if(valString == null) {
            log("dataString is null");
            return false;
        }
        if(bit_size <= 0) {
            log("bitSize <= 0");
            return false;
        }
        if (type != 6 &&
                type != 7 &&
                type != 8 &&
                type != 9) {
            log("dataType is invalid");
            return false;
        }
        long valLong = onGetLongFromString(valString);
        log("bitmaskVal = " + valLong);

        List<Short> tempBitPosList = new ArrayList<>();
        List<CheckBox> checkBoxList = new ArrayList<>();
        List<TextView> textViewList = new ArrayList<>();
        List<LinearLayout> linearLayoutList = new ArrayList<>();

        for(int i = 0; i < bitmaskString.length; i++)
        {
            String strFormatVal = bitmaskString[i];
            tmpLog("str[" + i + "] = " + strFormatVal);
            strFormatVal = strFormatVal.trim();
            if(strFormatVal == null || (strFormatVal != null && strFormatVal.isEmpty()))
            {
                log("invalid bitmaskString[" + i + "] = " + strFormatVal);
                return false;
            }
            String strBitPos = onGetBitPosString(strFormatVal);
            short sBitPos = onGetShortFromString(strBitPos, 0);

            if(sBitPos >= bit_size || sBitPos < 0)
            {
                log("bitmaskString[" + i + "] = " + strFormatVal);
                log("invalid bitPos[" + i + "] = " + sBitPos);
                return false;
            }
            if(onBitListValueCheckDuplicate(sBitPos, tempBitPosList) == false)
            {
                log("bitmaskString[" + i + "] = " + strFormatVal);
                log("invalid bitPos[" + i + "] = " + sBitPos);
                return false;
            }
            else {
                tempBitPosList.add(sBitPos);
            }
            byte tempBitVal = onGetBitValueByBitPos(valLong, sBitPos);
            if(tempBitVal != 0 && 1 != tempBitVal)
            {
                log("bitmaskString[" + i + "] = " + strFormatVal);
                log("invalid bitVal[" + i + "] = " + tempBitVal);
                return false;
            }
            String strBitDesc = onGetBitDescString(strFormatVal);
            if(strBitDesc == null || (strBitDesc != null && strFormatVal.isEmpty()))
            {
                log("bitmaskString[" + i + "] = " + strFormatVal);
                log("invalid bitDes[" + i + "] = " + strBitDesc);
                return false;
            }

            //新控件
            LinearLayout ll_new_bitmask_item = new LinearLayout(mContext);
            ll_new_bitmask_item.setBackgroundColor(Color.parseColor("#AACFE4"));
            ll_new_bitmask_item.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            //设置LinearLayout高度及其他属性
            params.height = 120;
            ll_new_bitmask_item.setLayoutParams(params);

            final CheckBox cb = new CheckBox(mContext);
            // Output rows are display-only: the box cannot be toggled by the user, and the empty
            // listener means the setChecked call below has no side effect.
            cb.setClickable(false);
            cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Output check boxes are display-only.
                }
            });
            boolean checked = false;
            if(tempBitVal == 0)
            {
                checked = false;
            }
            else {
                checked = true;
            }
            cb.setChecked(checked);
            checkBoxList.add(cb);
            ll_new_bitmask_item.addView(cb);

            TextView tv = new TextView(mContext);
            tv.setText(strBitDesc);
            textViewList.add(tv);
            ll_new_bitmask_item.addView(tv);
            linearLayoutList.add(ll_new_bitmask_item);
            //把新控件添加到内层Layout中
            onMainOutputLayoutAdd(idx, ll_new_bitmask_item);
        }
        mMapOutputBitCheck.put(idx, checkBoxList);
        mMapOutputBitDesc.put(idx, textViewList);
        mMapOutputBitLayt.put(idx, linearLayoutList);

        return true;

    }

    /**
     * Returns the current item's input format split on ':', or null if the main view is not ready,
     * no format is set, a disallowed character appears or nothing is left after splitting.
     */
    private String[] onGetInputFormatStrArray()
    {
        log("onGetInputFormatStrArray");
        if(!isViewInitDone())
        {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return null;
        }
        String strTypeFormat = mStrCurViewInputItemFormat;
        if(strTypeFormat == null)
        {
            log("not support diag command input format");
            return null;
        }

        String strBraTypeFormat = strTypeFormat;
        String strBakTypeFormat = strTypeFormat;

        // Brackets are mapped to parentheses only so the character check below accepts them; the
        // pattern itself lists no brackets.
        strBraTypeFormat = strBraTypeFormat.replace("[", "(");
        strBraTypeFormat = strBraTypeFormat.replace("]", ")");

        // Digits, letters and ( ) , ~ ! . _ : only; a space anywhere fails the whole format.
        String pattern = "[0-9a-zA-Z(),~!._:]*";
        // 创建 Pattern 对象
        Pattern r = Pattern.compile(pattern);
        // 现在创建 matcher 对象
        Matcher m = r.matcher(strBraTypeFormat);
        boolean TypeFormatPatternChk = m.matches();

        if(false == TypeFormatPatternChk)
        {
            log("matches fail, strTypeFormat = " + strBraTypeFormat);
            onUpdateOptStatusView("Invalid char exist in data format of this item.");
            return null;
        }
        // The split uses the original string, so any square brackets survive in the returned
        // entries; only the validation copy had them turned into parentheses. Java drops trailing
        // empty pieces, so ":" or ":::" gives length 0 and is rejected below, while "" gives one
        // empty entry and "a::b" gives three, the middle one empty.
        String[] valStrArray = strTypeFormat.split(":");

        tmpLog("valStrArray.length = " + valStrArray.length);
        if(valStrArray.length <= 0)
        {
            log("valStrArray.length <= 0, bakStrTypeFormat = " + strBakTypeFormat);
            onUpdateOptStatusView("Failed to parse the data format of this item.");
            return null;
        }

        return valStrArray;
    }

    /**
     * Output counterpart of onGetInputFormatStrArray with the same rules and null returns.
     */
    private String[] onGetOutputFormatStrArray()
    {
        log("onGetOutputFormatStrArray");
        if(!isViewInitDone())
        {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return null;
        }
        String strTypeFormat = mStrCurViewOutputItemFormat;
        if(strTypeFormat == null)
        {
            log("not support diag command output format");
            return null;
        }

        String strBraTypeFormat = strTypeFormat;
        String strBakTypeFormat = strTypeFormat;

        strBraTypeFormat = strBraTypeFormat.replace("[", "(");
        strBraTypeFormat = strBraTypeFormat.replace("]", ")");

        String pattern = "[0-9a-zA-Z(),~!._:]*";
        // 创建 Pattern 对象
        Pattern r = Pattern.compile(pattern);
        // 现在创建 matcher 对象
        Matcher m = r.matcher(strBraTypeFormat);
        boolean TypeFormatPatternChk = m.matches();

        if(false == TypeFormatPatternChk)
        {
            log("matches fail, strTypeFormat = " + strBraTypeFormat);
            onUpdateOptStatusView("Invalid char exist in data format of this item.");
            return null;
        }
        String[] valStrArray = strTypeFormat.split(":");

        tmpLog("valStrArray.length = " + valStrArray.length);
        if(valStrArray.length <= 0)
        {
            log("valStrArray.length <= 0, bakStrTypeFormat = " + strBakTypeFormat);
            onUpdateOptStatusView("Failed to parse the data format of this item.");
            return null;
        }

        return valStrArray;
    }
    /**
     * Looks up the default value for an input member of the current item. Returns it trimmed, or
     * null when the view is not ready, an argument is missing or no default is stored.
     */
    private String onGetInputItemMemberDefaultValue(String strDiagCommandMemInput)
    {
        String strVal = null;
        log("onGetInputItemMemberDefaultValue, strDiagCommandMemInput = " + strDiagCommandMemInput);
        if(!isViewInitDone())
        {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return strVal;
        }

        if(strDiagCommandMemInput == null)
        {
            log("strDiagCommandMemInput is null");
            return strVal;
        }

        if (mStrCurViewItem == null)
        {
            log("mStrCurViewItem is null");
            return strVal;
        }
        // The key is the current item name joined directly to the member name with no separator.
        // The same key form is used for the default value, enum and bitmask maps.
        strDiagCommandMemInput = mStrCurViewItem + strDiagCommandMemInput;
        strVal = (String) mMapDiagCommandDefaultValueInput.get(strDiagCommandMemInput);
        log("strVal = " + strVal + " strDiagCommandMem = " + strDiagCommandMemInput);
        if(strVal != null)
            strVal=strVal.trim();
        return strVal;
    }

    /**
     * Output counterpart of onGetInputItemMemberDefaultValue.
     */
    private String onGetOutputItemMemberDefaultValue(String strDiagCommandMemOutput)
    {
        String strVal = null;
        log("onGetOutputItemMemberDefaultValue, strDiagCommandMemOutput = " + strDiagCommandMemOutput);
        if(!isViewInitDone())
        {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return strVal;
        }

        if(strDiagCommandMemOutput == null)
        {
            log("strDiagCommandMemOutput is null");
            return strVal;
        }

        if (mStrCurViewItem == null)
        {
            log("mStrCurViewItem is null");
            return strVal;
        }
        strDiagCommandMemOutput = mStrCurViewItem + strDiagCommandMemOutput;
        strVal = (String) mMapDiagCommandDefaultValueOutput.get(strDiagCommandMemOutput);
        log("strVal = " + strVal + " strDiagCommandMem = " + strDiagCommandMemOutput);
        if(strVal != null)
            strVal=strVal.trim();
        return strVal;
    }

    /**
     * Returns the enum entries of an input member split on ':', or null when the view is not
     * ready, no enum format is stored, a character is disallowed or nothing is left after
     * splitting.
     */
    private String[] onGetInputItemFormatEnumStrArray(String strDiagCommandMemInput)
    {
        tmpLog("onGetInputItemFormatEnumStrArray");
        if(!isViewInitDone())
        {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return null;
        }

        if(strDiagCommandMemInput == null)
        {
            log("strDiagCommandMemInput is null");
            return null;
        }

        if (mStrCurViewItem == null)
        {
            log("mStrCurViewItem is null");
            return null;
        }
        strDiagCommandMemInput = mStrCurViewItem + strDiagCommandMemInput;
        String strEnumFormat = (String) mMapDiagCommandEnumInput.get(strDiagCommandMemInput);
        tmpLog("strEnumFormat = " + strEnumFormat + " strDiagCommandMem = " + strDiagCommandMemInput);
        if(strEnumFormat == null)
        {
            log("not support enum format");
            return null;
        }

        String strBraTypeFormat = strEnumFormat;
        String strBakTypeFormat = strEnumFormat;

        strBraTypeFormat = strBraTypeFormat.replace("[", "(");
        strBraTypeFormat = strBraTypeFormat.replace("]", ")");

        // Unlike the type format, this allows '+' and spaces but rejects '.', '~' and '!'.
        String pattern = "[0-9a-zA-Z- (),+_:]*";
        // 创建 Pattern 对象
        Pattern r = Pattern.compile(pattern);
        // 现在创建 matcher 对象
        Matcher m = r.matcher(strBraTypeFormat);
        boolean EnumFormatPatternChk = m.matches();

        if(false == EnumFormatPatternChk)
        {
            log("matches fail, strEnumFormat = " + strBraTypeFormat);
            onUpdateOptStatusView("Enum format string contains invalid char.");
            return null;
        }
        String[] enumStrArray = strEnumFormat.split(":");

        tmpLog("enumStrArray.length = " + enumStrArray.length);
        if(enumStrArray.length <= 0)
        {
            log("enumStrArray.length <= 0, bakStrEnumFormat = " + strBakTypeFormat);
            onUpdateOptStatusView("Fail to parse the enum format string.");
            return null;
        }

        return enumStrArray;
    }

    /**
     * Output counterpart of onGetInputItemFormatEnumStrArray.
     */
    private String[] onGetOutputItemFormatEnumStrArray(String strDiagCommandMemOutput)
    {
        tmpLog("onGetOutputItemFormatEnumStrArray");
        if(!isViewInitDone())
        {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return null;
        }

        if(strDiagCommandMemOutput == null)
        {
            log("strDiagCommandMemOutput is null");
            return null;
        }

        if (mStrCurViewItem == null)
        {
            log("mStrCurViewItem is null");
            return null;
        }
        strDiagCommandMemOutput = mStrCurViewItem + strDiagCommandMemOutput;
        String strEnumFormat = (String) mMapDiagCommandEnumOutput.get(strDiagCommandMemOutput);
        tmpLog("strEnumFormat = " + strEnumFormat + " strDiagCommandMem = " + strDiagCommandMemOutput);
        if(strEnumFormat == null)
        {
            log("not support enum format");
            return null;
        }

        String strBraTypeFormat = strEnumFormat;
        String strBakTypeFormat = strEnumFormat;

        strBraTypeFormat = strBraTypeFormat.replace("[", "(");
        strBraTypeFormat = strBraTypeFormat.replace("]", ")");

        String pattern = "[0-9a-zA-Z- (),+_:]*";
        // 创建 Pattern 对象
        Pattern r = Pattern.compile(pattern);
        // 现在创建 matcher 对象
        Matcher m = r.matcher(strBraTypeFormat);
        boolean EnumFormatPatternChk = m.matches();

        if(false == EnumFormatPatternChk)
        {
            log("matches fail, strEnumFormat = " + strBraTypeFormat);
            onUpdateOptStatusView("Enum format string contains invalid char.");
            return null;
        }
        String[] enumStrArray = strEnumFormat.split(":");

        tmpLog("enumStrArray.length = " + enumStrArray.length);
        if(enumStrArray.length <= 0)
        {
            log("enumStrArray.length <= 0, bakStrEnumFormat = " + strBakTypeFormat);
            onUpdateOptStatusView("Fail to parse the enum format string.");
            return null;
        }

        return enumStrArray;
    }

    /**
     * Returns the bitmask entries of an input member, checked with the same character set as enum
     * formats. A character failure reports the same message as a parse failure.
     */
    private String[] onGetInputItemFormatBitmaskStrArray(String strDiagCommandMemInput)
    {
        tmpLog("onGetInputItemFormatBitmaskStrArray");
        if(!isViewInitDone())
        {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return null;
        }

        if(strDiagCommandMemInput == null)
        {
            log("strDiagCommandMemInput is null");
            return null;
        }

        if (mStrCurViewItem == null)
        {
            log("mStrCurViewItem is null");
            return null;
        }
        strDiagCommandMemInput = mStrCurViewItem + strDiagCommandMemInput;
        String strBitmaskFormat = (String) mMapDiagCommandBitmaskInput.get(strDiagCommandMemInput);
        tmpLog("strBitmaskFormat = " + strBitmaskFormat + " strDiagCommandMem = " + strDiagCommandMemInput);
        if(strBitmaskFormat == null)
        {
            log("not support bitmask format");
            return null;
        }

        String strBraTypeFormat = strBitmaskFormat;
        String strBakTypeFormat = strBitmaskFormat;
        strBraTypeFormat = strBraTypeFormat.replace("[", "(");
        strBraTypeFormat = strBraTypeFormat.replace("]", ")");

        String pattern = "[0-9a-zA-Z- (),+_:]*";
        // 创建 Pattern 对象
        Pattern r = Pattern.compile(pattern);
        // 现在创建 matcher 对象
        Matcher m = r.matcher(strBraTypeFormat);
        boolean EnumFormatPatternChk = m.matches();

        if(false == EnumFormatPatternChk)
        {
            log("matches fail, strBitmaskFormat = " + strBraTypeFormat);
            onUpdateOptStatusView("Fail to parse the bitmask format string.");
            return null;
        }
        String[] bitmaskStrArray = strBitmaskFormat.split(":");

        tmpLog("bitmaskStrArray.length = " + bitmaskStrArray.length);
        if(bitmaskStrArray.length <= 0)
        {
            log("bitmaskStrArray.length <= 0, bakStrBitmaskFormat = " + strBakTypeFormat);
            onUpdateOptStatusView("Fail to parse the bitmask format string.");
            return null;
        }

        return bitmaskStrArray;
    }

    /**
     * Output counterpart of onGetInputItemFormatBitmaskStrArray.
     */
    private String[] onGetOutputItemFormatBitmaskStrArray(String strDiagCommandMemOutput)
    {
        tmpLog("onGetOutputItemFormatBitmaskStrArray");
        if(!isViewInitDone())
        {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return null;
        }

        if(strDiagCommandMemOutput == null)
        {
            log("strDiagCommandMemOutput is null");
            return null;
        }

        if (mStrCurViewItem == null)
        {
            log("mStrCurViewItem is null");
            return null;
        }
        strDiagCommandMemOutput = mStrCurViewItem + strDiagCommandMemOutput;
        String strBitmaskFormat = (String) mMapDiagCommandBitmaskOutput.get(strDiagCommandMemOutput);
        tmpLog("strBitmaskFormat = " + strBitmaskFormat + " strDiagCommandMem = " + strDiagCommandMemOutput);
        if(strBitmaskFormat == null)
        {
            log("not support bitmask format");
            return null;
        }

        String strBraTypeFormat = strBitmaskFormat;
        String strBakTypeFormat = strBitmaskFormat;
        strBraTypeFormat = strBraTypeFormat.replace("[", "(");
        strBraTypeFormat = strBraTypeFormat.replace("]", ")");

        String pattern = "[0-9a-zA-Z- (),+_:]*";
        // 创建 Pattern 对象
        Pattern r = Pattern.compile(pattern);
        // 现在创建 matcher 对象
        Matcher m = r.matcher(strBraTypeFormat);
        boolean EnumFormatPatternChk = m.matches();

        if(false == EnumFormatPatternChk)
        {
            log("matches fail, strBitmaskFormat = " + strBraTypeFormat);
            onUpdateOptStatusView("Fail to parse the bitmask format string.");
            return null;
        }
        String[] bitmaskStrArray = strBitmaskFormat.split(":");

        tmpLog("bitmaskStrArray.length = " + bitmaskStrArray.length);
        if(bitmaskStrArray.length <= 0)
        {
            log("bitmaskStrArray.length <= 0, bakStrBitmaskFormat = " + strBakTypeFormat);
            onUpdateOptStatusView("Fail to parse the bitmask format string.");
            return null;
        }

        return bitmaskStrArray;
    }

    /**
     * Returns the size a field format declares, or 0 for a null format, an unknown type or a
     * non-numeric size.
     */
    private int onGetItemFormatBitmaskSize(String format)
    {
        int bitSize = 0;
        if(format == null)
        {
            log("onGetItemFormatBitmaskSize, filed is null");
            return bitSize;
        }

        // The checks run in this order and the first hit wins. A format containing both "(uint8,"
        // and "(uint16," yields 8. For the integer types, 8, 16, 32 or 64 comes from the type name
        // alone and any number after the comma is not read.
        if (-1 != format.lastIndexOf("(uint8,"))
        {
            bitSize = 8;
            tmpLog("bitmask size, uint8: " + bitSize);
        }
        else if (-1 != format.lastIndexOf("(uint16,")) {
            bitSize = 16;
            tmpLog("bitmask size, uint16: " + bitSize);
        } else if (-1 != format.lastIndexOf("(uint32,")) {
            bitSize = 32;
            tmpLog("bitmask size, uint32: " + bitSize);
        } else if (-1 != format.lastIndexOf("(uint64,")) {
            bitSize = 64;
            tmpLog("bitmask size, uint64: " + bitSize);
        } else if ((-1 != format.lastIndexOf("(string,")))
        {
            // For string and bytes the size is the text between the last ',' and the last ')',
            // taken as is. For example "(string,12)" gives 12. A non-numeric size returns 0, which
            // the draw methods reject through their bit_size <= 0 check.
            String strSize = format.substring(format.lastIndexOf(",") + 1, format.lastIndexOf(")"));
            boolean validChk = onIsNumber(strSize);
            if (validChk == false) {
                log("strSize is invalid");
                return 0;
            }
            bitSize = Integer.parseInt(strSize);
            tmpLog("substring: " + bitSize);
        }
        else if ((-1 != format.lastIndexOf("(bytes,")))
        {
            String strSize = format.substring(format.lastIndexOf(",") + 1, format.lastIndexOf(")"));
            boolean validChk = onIsNumber(strSize);
            if (validChk == false) {
                log("strSize is invalid");
                return 0;
            }
            bitSize = Integer.parseInt(strSize);
            tmpLog("substring: " + bitSize);
        }
        else {
            log("bitmask size, unknown data type: " + bitSize);
        }
        return bitSize;
    }


}
