package com.xiaomi.mtb;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the dynamic input and output setting rows under one shared root layout. The context, root
 * layout, data types and flags are static and shared by every instance. The per-element views are
 * kept in per-instance maps keyed by view index.
 */
public class MtbDynamicSettingViewUtils {
    static Context mContext = null;

    // Root input/output layout in the main activity
    private static LinearLayout mLayoutMain = null;

    /**
     * Compared against 16 when drawing plain edit rows, to decide whether they start hidden.
     */
    private static int mInputDataType = 0;
    private static int mOutputDataType = 0;

    /**
     * Package-visible and static, so setting it affects every instance's later draws.
     */
    static boolean mRfAntDataFlag = false;
    private static boolean mDiagSetFlag = false;

    private LinearLayout mItemInputLayout = null;
    private TextView mItemInputTxt = null;
    /**
     * Reset to 0 whenever the input header is cleared.
     */
    private static int mItemInputFlag = 0;

    private LinearLayout mItemOutputLayout = null;
    private TextView mItemOutputTxt = null;
    /**
     * Set to 1 when the output header is drawn and back to 0 when it is cleared.
     */
    private static int mItemOutputFlag = 0;

    // Key: view index, Value: The Desc layout object
    private Map mMapInputViewDesc = new HashMap<Integer, LinearLayout>();
    private Map mMapOutputViewDesc = new HashMap<Integer, LinearLayout>();

    // Key: view index, Value: The layout which contains the data view
    private Map mMapInputViewData = new HashMap<Integer, LinearLayout>();
    private Map mMapOutputViewData = new HashMap<Integer, LinearLayout>();

    // Key: view index, Value: The Data text view object
    private Map mMapInputDataDesc = new HashMap<Integer, TextView>();
    private Map mMapOutputDataDesc = new HashMap<Integer, TextView>();

    // Key: view index, Value: The Data edit view object
    private Map mMapInputDataEdit = new HashMap<Integer, EditText>();
    private Map mMapOutputDataEdit = new HashMap<Integer, EditText>();

    // Key: view index, Value: The spinner view object
    private Map mMapInputDataEnum = new HashMap<Integer, Spinner>();
    private Map mMapOutputDataEnum = new HashMap<Integer, Spinner>();

    /**
     * Indices in these lists are never attached to the root layout by
     * onMainInputLayoutAdd/onMainOutputLayoutAdd. The draw methods still record the views in the
     * index maps, so a skipped index keeps map entries for views that have no parent.
     */
    private List mListInputRemoveMember = new ArrayList<Integer>();
    private List mListOutputRemoveMember = new ArrayList<Integer>();

    private Button mInputBtnLoopEndAdd = null;
    private Button mOutputBtnLoopEndAdd = null;
    private Button mInputBtnLoopEndDel = null;
    private Button mOutputBtnLoopEndDel = null;
    private LinearLayout mInputLayoutLoopEnd = null;
    private LinearLayout mOutputLayoutLoopEnd = null;

    /**
     * With the default of -1 for both bounds, the add button is never drawn for a non-negative
     * count (count < -2 fails), and the delete button is drawn for any count of 0 or more. For
     * example, with a max of 4 the add button appears only while the count is 0, 1 or 2.
     */
    private int mInputLoopEndTypeMin = -1;
    private int mOutputLoopEndTypeMin = -1;
    private int mInputLoopEndTypeMax = -1;
    private int mOutputLoopEndTypeMax = -1;
    /**
     * Shared by the input and output loop-end views, so a click on either view's add or delete
     * button changes the same count. Clicks change only this counter; nothing in this class
     * redraws or hides the buttons afterwards, so which buttons exist reflects the count at draw
     * time.
     */
    private int mLoopEndCurNum = 0;


    /*
     * Create the item output view
     */
    private void onDrawItemOutputView() {
        log("onDrawItemOutputView");

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        // The header is appended to the end of the root layout. It must therefore be drawn before
        // the output element rows for it to appear above them.
        mItemOutputLayout = new LinearLayout(mContext);
        mItemOutputLayout.setBackgroundColor(Color.parseColor("#AACFE4"));
        mItemOutputLayout.setOrientation(LinearLayout.HORIZONTAL);

        mItemOutputTxt = new TextView(mContext);
        String dispStr = ModemUtils.toHtmlFormatColor(ModemUtils.toHtmlFormat("Output Data"), "#F50A12");
        mItemOutputTxt.setText(dispStr);
        // This call replaces the raw string set just above with the parsed HTML, so the color
        // markup is rendered rather than shown as tags.
        mItemOutputTxt.setText(Html.fromHtml(dispStr));

        mItemOutputLayout.addView(mItemOutputTxt);
        mLayoutMain.addView(mItemOutputLayout);

        mItemOutputFlag = 1;
    }

    /*
      * Clear the item input layout
     */
    private void onClearItemInputView() {
        log("onClearItemInputView");

        if (mItemInputLayout != null) {
            if (mItemInputTxt != null) {
                mItemInputLayout.removeView(mItemInputTxt);
                mItemInputTxt = null;
            }

            // The child text is removed before the row is detached. Both fields are then nulled,
            // so a repeated clear only resets the flag.
            mLayoutMain.removeView(mItemInputLayout);
            mItemInputLayout = null;
        }
        mItemInputFlag = 0;
    }

    /*
     * Clear the item output layout
     */
    public void onClearItemOutputView() {
        log("onClearItemOutputView");

        if (mItemOutputLayout != null) {
            if (mItemOutputTxt != null) {
                mItemOutputLayout.removeView(mItemOutputTxt);
                mItemOutputTxt = null;
            }

            // Same order as the input clear: text first, then the row, then the fields are nulled.
            mLayoutMain.removeView(mItemOutputLayout);
            mItemOutputLayout = null;
        }
        mItemOutputFlag = 0;
    }

    /*
     * Add the layout to the main layout, unless its index is in the remove list
     */

    public void onMainInputLayoutAdd(int idx, LinearLayout inputLayout) {
        // Rows are appended in call order, so the order of draw calls decides the on-screen order.
        // The remove list is scanned linearly, and a duplicate index in it changes nothing because
        // the first match returns.
        log("isViewShow, idx = " + idx);

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        if (mListInputRemoveMember != null) {
            for (int i = 0; i < mListInputRemoveMember.size(); i++) {
                // The cast unboxes the stored Integer, so the list must hold only non-null Integer
                // values.
                int curItemInputRemoveIndex = (int)mListInputRemoveMember.get(i);

                if (idx == curItemInputRemoveIndex) {
                    log("This view will not show, idx = " + idx);
                    return;
                }
            }
        }

        mLayoutMain.addView(inputLayout);
    }

    public void onMainOutputLayoutAdd(int idx, LinearLayout outputLayout) {
        log("isViewShow, idx = " + idx);

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        if (mListOutputRemoveMember != null) {
            for (int i = 0; i < mListOutputRemoveMember.size(); i++) {
                int curItemOutputRemoveIndex = (int)mListOutputRemoveMember.get(i);

                if (idx == curItemOutputRemoveIndex) {
                    log("This view will not show, idx = " + idx);
                    return;
                }
            }
        }

        mLayoutMain.addView(outputLayout);
    }

    private void onDrawInputFormatTextView(int idx, String dispStr) {
        log("onDrawInputFormatTextView, idx = " + idx + ", dataString = " + dispStr);

        if (dispStr == null) {
            log("dataString is null");
            return;
        }

        // A description row is registered in both maps even when its index is in the remove list
        // and it is never shown.
        LinearLayout viewLinear = new LinearLayout(mContext);
        viewLinear.setBackgroundColor(Color.parseColor("#A4DAF9"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        TextView viewTxt = new TextView(mContext);
        viewTxt.setText(dispStr);
        viewLinear.addView(viewTxt);

        mMapInputDataDesc.put(idx, viewTxt);
        mMapInputViewDesc.put(idx, viewLinear);

        onMainInputLayoutAdd(idx, viewLinear);
    }

    private void onDrawOutputFormatTextView(int idx, String dispStr) {
        log("onDrawOutputFormatTextView, idx = " + idx + ", dataString = " + dispStr);

        if (dispStr == null) {
            log("dataString is null");
            return;
        }

        LinearLayout viewLinear = new LinearLayout(mContext);
        viewLinear.setBackgroundColor(Color.parseColor("#AACFE4"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        TextView viewTxt = new TextView(mContext);
        viewTxt.setText(dispStr);
        viewLinear.addView(viewTxt);

        mMapOutputDataDesc.put(idx, viewTxt);
        mMapOutputViewDesc.put(idx, viewLinear);

        onMainOutputLayoutAdd(idx, viewLinear);
    }

    /*
     * Input/Output data number format data, which contain enum, mask, val string
     * viewType means config info type
     */
    private void onDrawInputFormatDataView(int idx, String viewConfigInfo, String viewType, int dataType, int show_mask) {
        log("onDrawInputFormatDataView, idx = " + idx + ", dataString = " + viewConfigInfo
                + ", filed = " + viewType + ", dataType = " + dataType + ", show_mask = " + show_mask);

        // Enum and bitmask formats are mutually exclusive for one element. Whenever no special
        // view is drawn (both are configured, a draw fails, or no enum entry is valid), the
        // element falls back to a plain edit view. The only case with no data row at all is a null
        // viewConfigInfo.
        boolean drawFlag = false;
        String[] enum_string = onGetInputItemFormatEnumStrArray(viewType);
        String[] bit_mask_string = onGetInputItemFormatBitmaskStrArray(viewType);
        // Computed whether or not a bitmask format is configured; it is only used on the bitmask
        // path.
        int bitmaskValidSize = onGetItemFormatBitmaskSize(viewType);

        if (enum_string != null && bit_mask_string != null) {
            onUpdateOptStatusView("Can not config the enum and bitmask format at the same time.");
        } else if (bit_mask_string != null) {
            // Bit mask string config
            drawFlag = onDrawInputFormatBitmaskView(idx, bit_mask_string, dataType,
                    viewConfigInfo, bitmaskValidSize, show_mask);
            if (!drawFlag) {
                log("onDrawInputFormatBitmaskView fail");
                onUpdateOptStatusView("The bitmask-type data element config error.");
            }
        } else if (enum_string != null) {
            // The enum spinner is drawn only if this returns a positive count; zero or a negative
            // count goes to the fallback edit view.
            int validEnumCnt = onCheckAndUpdateEnumValueStringByDataType(enum_string, dataType);

            if (validEnumCnt <= 0) {
                log("enumValidCnt <= 0");
                onUpdateOptStatusView("Fail to parse the enum format string.");
            } else {
                // Enum string config
                drawFlag = onDrawInputFormatEnumView(idx, enum_string, viewConfigInfo, show_mask);
                if (!drawFlag) {
                    log("onDrawInputFormatEnumView fail");
                    onUpdateOptStatusView("Fail to parse the enum format string.");
                }
            }
        }

        if (!drawFlag) {
            // Other format, fall back to the plain edit view
            onDrawInputFormatBaseTypeView(idx, viewConfigInfo);
        }
    }

    private void onDrawOutputFormatDataView(int idx, String viewConfigInfo, String viewType, int dataType, int show_mask) {
        log("onDrawOutputFormatDataView, idx = " + idx + ", dataString = " + viewConfigInfo
                + ", filed = " + viewType + ", dataType = " + dataType + ", show_mask = " + show_mask);

        boolean drawFlag = false;
        String[] enum_string = onGetOutputItemFormatEnumStrArray(viewType);
        String[] bit_mask_string = onGetOutputItemFormatBitmaskStrArray(viewType);
        int bitmaskValidSize = onGetItemFormatBitmaskSize(viewType);

        if (enum_string != null && bit_mask_string != null) {
            onUpdateOptStatusView("Can not config the enum and bitmask format at the same time.");
        } else if (bit_mask_string != null) {
            // Bit mask string config
            drawFlag = onDrawOutputFormatBitmaskView(idx, bit_mask_string, dataType,
                    viewConfigInfo, bitmaskValidSize, show_mask);
            if (!drawFlag) {
                log("onDrawOutputFormatBitmaskView fail");
                onUpdateOptStatusView("The bitmask-type data element config error.");
            }
        } else if (enum_string != null) {
            int validEnumCnt = onCheckAndUpdateEnumValueStringByDataType(enum_string, dataType);

            if (validEnumCnt <= 0) {
                log("enumValidCnt <= 0");
                onUpdateOptStatusView("Fail to parse the enum format string.");
            } else {
                // Enum string config
                drawFlag = onDrawOutputFormatEnumView(idx, enum_string, viewConfigInfo, show_mask);
                if (!drawFlag) {
                    log("onDrawOutputFormatEnumView fail");
                    onUpdateOptStatusView("Fail to parse the enum format string.");
                }
            }
        }

        if (!drawFlag) {
            // Other format, fall back to the plain edit view
            onDrawOutputFormatBaseTypeView(idx, viewConfigInfo);
        }

    }

    /**
     * Position 0 is "false" and position 1 is "true", so the initial boolean maps directly to the
     * selected index.
     */
    private void onDrawInputFormatBoolView(int idx, boolean show_initValue) {
        log("onDrawInputFormatBoolView, idx = " + idx + ", bVal = " + show_initValue);
        String[] string = {"false", "true"};

        LinearLayout viewLinear = new LinearLayout(mContext);
        viewLinear.setBackgroundColor(Color.parseColor("#A4DAF9"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        Spinner spiner = new Spinner(mContext);
        viewLinear.addView(spiner);
        final Spinner stringSpiner = spiner;
        // The row is attached to the root before the adapter is set, so it keeps its place even if
        // later setup logs an error.
        onMainInputLayoutAdd(idx, viewLinear);

        final ArrayAdapter adapter = new ArrayAdapter(mContext,
                android.R.layout.simple_spinner_item, string);

        spiner.setAdapter(adapter);
        // Called before the initial selection and before the listener is attached.
        onInputItemFormatViewUpdateIgnoreAdd("Bool view init");

        if (show_initValue) {
            spiner.setSelection(1, true);
        } else {
            spiner.setSelection(0, true);
        }

        // The listener only logs. The chosen value is read later from the spinner stored in
        // mMapInputDataEnum.
        spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                log("onItemSelected, select data string = " + stringSpiner.getSelectedItem().toString()
                        + ", index = " + stringSpiner.getSelectedItemPosition());
            }

            public void onNothingSelected(AdapterView<?> parent) {
                log("onNothingSelected, do nothing.");
            }
        });

        log("onDrawInputFormatBoolView, int end.");

        mMapInputDataEnum.put(idx, spiner);
        mMapInputViewData.put(idx, viewLinear);
    }

    /**
     * Output counterpart of the bool view. It differs only in the background color and in
     * registering with the output maps.
     */
    private void onDrawOutputFormatBoolView(int idx, boolean show_initValue) {
        log("onDrawOutputFormatBoolView, idx = " + idx + ", bVal = " + show_initValue);
        String[] string = {"false", "true"};

        LinearLayout viewLinear = new LinearLayout(mContext);
        viewLinear.setBackgroundColor(Color.parseColor("#AACFE4"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        Spinner spiner = new Spinner(mContext);
        viewLinear.addView(spiner);
        final Spinner stringSpiner = spiner;
        onMainOutputLayoutAdd(idx, viewLinear);

        final ArrayAdapter adapter = new ArrayAdapter(mContext,
                android.R.layout.simple_spinner_item, string);

        spiner.setAdapter(adapter);
        onOutputItemFormatViewUpdateIgnoreAdd("Bool view init");

        if (show_initValue) {
            spiner.setSelection(1, true);
        } else {
            spiner.setSelection(0, true);
        }

        spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                log("onItemSelected, select data string = " + stringSpiner.getSelectedItem().toString()
                        + ", index = " + stringSpiner.getSelectedItemPosition());
            }

            public void onNothingSelected(AdapterView<?> parent) {
                log("onNothingSelected, do nothing.");
            }
        });

        log("onDrawOutputFormatBoolView, int end.");

        mMapOutputDataEnum.put(idx, spiner);
        mMapOutputViewData.put(idx, viewLinear);
    }

    /**
     * Plain editable row used for simple values and as the fallback for failed enum or bitmask
     * formats. A null dataString draws nothing and registers nothing.
     */
    private void onDrawInputFormatBaseTypeView(int idx, String dataString) {
        log("onDrawInputFormatBaseTypeView, idx = " + idx + ", dataString = " + dataString);

        if (dataString == null) {
            log("dataString is null");
            return;
        }

        LinearLayout viewLinear = new LinearLayout(mContext);
        viewLinear.setBackgroundColor(Color.parseColor("#A4DAF9"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        // When the input data type is 16, the plain edit row is added hidden unless either flag is
        // set. The hidden row is still registered in the maps, so its EditText text stays readable
        // by index.
        if (mInputDataType == 16 && !mRfAntDataFlag && !mDiagSetFlag) {
            viewLinear.setVisibility(View.GONE);
        }

        EditText viewEdit = new EditText(mContext);
        viewEdit.setText(dataString);

        final EditText finalViewEdit = viewEdit;

        // Called before the row is attached and before any listener is added.
        onInputItemFormatViewUpdateIgnoreAdd("Edit view init");

        viewLinear.addView(viewEdit);
        onMainInputLayoutAdd(idx, viewLinear);

        // The text and focus listeners only log. The edited value is read later through
        // mMapInputDataEdit.
        viewEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                log("InputBaseType onTextChanged, s = " + s + ", start = " + start
                        + ", before = " + before + ", count = " + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                log("InputBaseType afterTextChanged, s = " + finalViewEdit.getText());
            }

        });

        viewEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus){
                log("InputBaseType onFocusChange");
                if (hasFocus) {
                    log("InputBaseType is focus, can not update");
                } else {
                    log("InputBaseType is not focus");
                }
            }
        });

        mMapInputDataEdit.put(idx, viewEdit);
        mMapInputViewData.put(idx, viewLinear);
    }

    /**
     * Output counterpart of the base-type view. Its row is read-only to touch and uses the output
     * hide rule.
     */
    private void onDrawOutputFormatBaseTypeView(int viewIdx, String dataString) {
        log("onDrawOutputFormatBaseTypeView, idx = " + viewIdx + ", dataString = " + dataString);

        if (dataString == null) {
            log("dataString is null");
            return;
        }

        LinearLayout viewLinear = new LinearLayout(mContext);
        viewLinear.setBackgroundColor(Color.parseColor("#AACFE4"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        // Unlike the input side, only mRfAntDataFlag keeps the output row visible here;
        // mDiagSetFlag is not consulted.
        if (mOutputDataType == 16 && !mRfAntDataFlag) {
            viewLinear.setVisibility(View.GONE);
        }

        EditText viewEdit = new EditText(mContext);
        viewEdit.setText(dataString);

        final EditText finalViewEdit = viewEdit;

        onOutputItemFormatViewUpdateIgnoreAdd("Edit view init");

        viewLinear.addView(viewEdit);
        onMainOutputLayoutAdd(viewIdx, viewLinear);

        // Output values cannot take focus from a touch, so the user cannot edit them by tapping.
        // The text is only set by code.
        viewEdit.setFocusableInTouchMode(false);
        viewEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                log("OutputBaseType onTextChanged, s = " + s + ", start = " + start
                        + ", before = " + before + ", count = " + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                log("OutputBaseType afterTextChanged, s = " + finalViewEdit.getText());
            }

        });

        viewEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus){
                log("OutputBaseType onFocusChange");
                if (hasFocus) {
                    log("OutputBaseType is focus, can not update");
                } else {
                    log("OutputBaseType is not focus");
                }
            }
        });

        mMapOutputDataEdit.put(viewIdx, viewEdit);
        mMapOutputViewData.put(viewIdx, viewLinear);
    }

    /**
     * Same as the base-type view, but never hidden, whatever the data type or flags.
     */
    private void onDrawInputFormatCountView(int idx, String dataString) {
        log("onDrawInputFormatCountView, idx = " + idx + ", dataString = " + dataString);

        if (dataString == null) {
            log("dataString is null");
            return;
        }

        LinearLayout viewLinear = new LinearLayout(mContext);
        viewLinear.setBackgroundColor(Color.parseColor("#A4DAF9"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        EditText viewEdit = new EditText(mContext);
        viewEdit.setText(dataString);

        final EditText finalViewEdit = viewEdit;

        onInputItemFormatViewUpdateIgnoreAdd("Edit view init");

        viewLinear.addView(viewEdit);
        onMainInputLayoutAdd(idx, viewLinear);

        viewEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                log("InputCount onTextChanged, s = " + s + ", start = " + start
                        + ", before = " + before + ", count = " + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                log("InputCount afterTextChanged, s = " + finalViewEdit.getText());
            }

        });

        viewEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus){
                log("InputCount onFocusChange");
                if (hasFocus) {
                    log("InputCount is focus, can not update");
                } else {
                    log("InputCount is not focus");
                }
            }
        });

        mMapInputDataEdit.put(idx, viewEdit);
        mMapInputViewData.put(idx, viewLinear);
    }

    /**
     * Output counterpart of the count view. The parameter named temp is the view index.
     */
    private void onDrawOutputFormatCountView(int temp, String dataString) {
        log("onDrawOutputFormatCountView, idx = " + temp + ", dataString = " + dataString);

        if (dataString == null) {
            log("dataString is null");
            return;
        }

        LinearLayout viewLinear = new LinearLayout(mContext);
        viewLinear.setBackgroundColor(Color.parseColor("#AACFE4"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        EditText viewEdit = new EditText(mContext);
        viewEdit.setText(dataString);

        final EditText finalViewEdit = viewEdit;

        onOutputItemFormatViewUpdateIgnoreAdd("Edit view init");

        viewLinear.addView(viewEdit);
        onMainOutputLayoutAdd(temp, viewLinear);

        // As with output base rows, touch cannot focus this field.
        viewEdit.setFocusableInTouchMode(false);
        viewEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                log("OutputCount onTextChanged, s = " + s + ", start = " + start
                        + ", before = " + before + ", count = " + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                log("OutputCount afterTextChanged, s = " + finalViewEdit.getText());
            }

        });

        viewEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus){
                log("OutputCount onFocusChange");
                if (hasFocus) {
                    log("OutputCount is focus, can not update");
                } else {
                    log("OutputCount is not focus");
                }
            }
        });

        mMapOutputDataEdit.put(temp, viewEdit);
        mMapOutputViewData.put(temp, viewLinear);
    }

    /*
     * Loop-end format input-data(loop count) view
     *
     * Return: true  draw successfully
     *         false draw fail
     */
    private boolean onDrawInputFormatLoopEndView() {
        log("onDrawInputFormatLoopEndView");

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return false;
        }

        // Drawing happens only once. If the row or either button already exists, the method
        // returns false without adding anything, and keeps doing so until these fields are reset.
        if (mInputLayoutLoopEnd != null) {
            log("mInputLayoutLoopEnd is null");
            return false;
        }

        if (mInputBtnLoopEndAdd != null) {
            log("mInputBtnLoopEndAdd is null");
            return false;
        }

        if (mInputBtnLoopEndDel != null) {
            log("mInputBtnLoopEndDel is null");
            return false;
        }

        mInputLayoutLoopEnd = new LinearLayout(mContext);

        mInputLayoutLoopEnd.setBackgroundColor(Color.parseColor("#A4DAF9"));
        mInputLayoutLoopEnd.setOrientation(LinearLayout.HORIZONTAL);

        // Each button is created only when its bound allows it, so a button field can stay null
        // while the row itself exists.
        if (mLoopEndCurNum < (mInputLoopEndTypeMax - 1)) {
            mInputBtnLoopEndAdd = new Button(mContext);
            mInputBtnLoopEndAdd.setText(mContext.getResources().getString(R.string.loopEndAdd));
            mInputBtnLoopEndAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only increments the counter; the button stays on screen and can be clicked
                    // again.
                    mLoopEndCurNum += 1;
                    log("Input loop end add, mLoopEndCurNum = " + mLoopEndCurNum);
                }
            });
            mInputLayoutLoopEnd.addView(mInputBtnLoopEndAdd);
        }

        if (mLoopEndCurNum > mInputLoopEndTypeMin) {
            mInputBtnLoopEndDel = new Button(mContext);
            mInputBtnLoopEndDel.setText(mContext.getResources().getString(R.string.loopEndDel));
            mInputBtnLoopEndDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only decrements the counter; the button stays on screen and can be clicked
                    // again.
                    mLoopEndCurNum -= 1;
                    log("Input loop end del, mLoopEndCurNum = " + mLoopEndCurNum);
                }
            });
            mInputLayoutLoopEnd.addView(mInputBtnLoopEndDel);
        }

        // The row is appended after whatever rows were added before it, so its position depends on
        // the order of draw calls.
        mLayoutMain.addView(mInputLayoutLoopEnd);

        return true;
    }

    /*
     * Loop-end format output-data(loop count) view
     *
     * Return: true  draw successfully
     *         false draw fail
     */
    private boolean onDrawOutputFormatLoopEndView() {
        log("onDrawOutputFormatLoopEndView");

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return false;
        }

        if (mOutputLayoutLoopEnd != null) {
            log("mOutputLayoutLoopEnd is null");
            return false;
        }

        if (mOutputBtnLoopEndAdd != null) {
            log("mOutputBtnLoopEndAdd is null");
            return false;
        }

        if (mOutputBtnLoopEndDel != null) {
            log("mOutputBtnLoopEndDel is null");
            return false;
        }

        mOutputLayoutLoopEnd = new LinearLayout(mContext);

        mOutputLayoutLoopEnd.setBackgroundColor(Color.parseColor("#AACFE4"));
        mOutputLayoutLoopEnd.setOrientation(LinearLayout.HORIZONTAL);

        // Uses the output maximum, with the same max-minus-one limit as the input view.
        if (mLoopEndCurNum < (mOutputLoopEndTypeMax - 1)) {
            mOutputBtnLoopEndAdd = new Button(mContext);
            mOutputBtnLoopEndAdd.setText(mContext.getResources().getString(R.string.loopEndAdd));
            mOutputBtnLoopEndAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoopEndCurNum += 1;
                    log("Output loop end add, mLoopEndCurNum = " + mLoopEndCurNum);
                }
            });
            mOutputLayoutLoopEnd.addView(mOutputBtnLoopEndAdd);
        }

        if (mLoopEndCurNum > mOutputLoopEndTypeMin) {
            mOutputBtnLoopEndDel = new Button(mContext);
            mOutputBtnLoopEndDel.setText(mContext.getResources().getString(R.string.loopEndDel));
            mOutputBtnLoopEndDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoopEndCurNum -= 1;
                    log("Output loop end del, mLoopEndCurNum = " + mLoopEndCurNum);
                }
            });
            mOutputLayoutLoopEnd.addView(mOutputBtnLoopEndDel);
        }

        mLayoutMain.addView(mOutputLayoutLoopEnd);

        return true;
    }

    /*
     * Return: true  draw successfully
     *         false draw fail
     */
    private boolean onDrawInputFormatEnumView(int idx, String[] enumString, String dataString, int show_mask) {
        // Returns false only for a null enum array, a null dataString or a blank entry. Otherwise
        // it always draws and registers the spinner.
        log("onDrawInputFormatEnumView, idx = " + idx + ", dataString = " + dataString + ", show_mask = " + show_mask);

        boolean setSelFlag = false;

        int i = 0;
        int j = 0;
        if (enumString == null) {
            log("enumString is null");
            return false;
        }

        if (dataString == null) {
            log("dataString is null");
            return false;
        }

        String spnStrNew = null;
        String valStr = null;
        // Matching is by exact string equality between dataString and each entry's value string,
        // and the first match wins. If the second entry's value equals dataString, index 1 is
        // selected. With no match, index 0 is used.
        for (i = 0; i < enumString.length; i++) {
            spnStrNew = enumString[i].trim(); // Blank maybe in the front
            // A single entry that is empty after trimming rejects the whole enum, so the caller
            // draws a plain edit view instead.
            if (spnStrNew == null || (spnStrNew != null && spnStrNew.isEmpty())) {//Enum string is invalid
                log("spnStrNew is invalid, spnStrNew = " + spnStrNew);
                return false;
            }

            valStr = onGetEnumValueString(spnStrNew);
            tmpLog("dataString = " + dataString + ", valStr = " + valStr + ", i = " + i);
            if (dataString.equals(valStr)) {
                log("find it, dataString = " + dataString + ", valStr = " + valStr + ", i = " + i);
                j = i;
                setSelFlag = true;
                break;
            }

        }

        // Edit flag of the show mask
        if ((show_mask & 2) != 0) {
            log("init spiner view");
            setSelFlag = true;
        }

        // j starts at 0, so when nothing matched the selection is the first entry whether or not
        // the mask bit was set.
        if (!setSelFlag) {
            log("not find the enum string for this enum value, will use 0");
            j = 0;
        }

        // Enum view for input data
        LinearLayout viewLinear = new LinearLayout(mContext);

        viewLinear.setBackgroundColor(Color.parseColor("#A4DAF9"));
        viewLinear.setOrientation(LinearLayout.HORIZONTAL);

        Spinner spiner = new Spinner(mContext);
        viewLinear.addView(spiner);
        final Spinner stringSpiner = spiner;
        onMainInputLayoutAdd(idx, viewLinear);

        // The adapter shows the untrimmed entries, so leading blanks remain visible in the spinner
        // even though matching used the trimmed text.
        final ArrayAdapter adapter = new ArrayAdapter(mContext,
                android.R.layout.simple_spinner_item, enumString);

        spiner.setAdapter(adapter);

        onInputItemFormatViewUpdateIgnoreAdd("Enum view init");

        // The initial selection is applied before the listener is attached.
        spiner.setSelection(j, true);
        spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                log("onItemSelected, select data string = " + stringSpiner.getSelectedItem().toString()
                        + ", index = " + stringSpiner.getSelectedItemPosition());
            }

            public void onNothingSelected(AdapterView<?> parent) {
                log("onNothingSelected, do nothing.");
            }
        });

        // The spinner is registered under the same index map as bool views, so readers must tell
        // enum and bool elements apart by index.
        mMapInputDataEnum.put(idx, spiner);
        mMapInputViewData.put(idx, viewLinear);

        return true;
    }

}
