package com.xiaomi.mtb;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MtbDynamicSettingViewUtils {
    /**
     * Static, so fixed sizes are shared by every instance and keyed by the item name in
     * mStrCurViewItem.
     */
    private static Map mMapDiagCommandFixedSize = new HashMap();
    private static Map mMapDiagCommandDesc = new HashMap();
    private static int mDataPrintMaxNum = 20;
    /**
     * Static root that every instance draws into and removes from.
     */
    private static LinearLayout mLayoutMain = null;
    static Context mContext;
    /**
     * 0 selects decimal input; any other value selects hex, as the patterns in
     * onGetInputBinaryDataFromString show.
     */
    static int mHexOrDec = 0;
    static boolean mRfAntDataFlag = false;
    private static boolean mDiagSetFlag = false;
    /**
     * 0 uses commas between bytes; any other value uses spaces.
     */
    static int mDelimiter = 1;
    private static List mListItemView = new ArrayList();
    private static int mDiagCommnadSetButtonId = 0;
    private TextView mItemInputBinaryTxt = null;
    private TextView mItemOutputBinaryTxt = null;
    private boolean mShowInputBinaryView = true;
    private boolean mShowOutputBinaryView = true;
    /**
     * When false, the draw methods remove their old views, add nothing and still report success.
     */
    boolean mCntViewState = true;
    private EditText mInputEdtBinaryData = null;
    private EditText mOutputEdtBinaryData = null;
    private LinearLayout mLayoutInputBinaryData = null;
    private LinearLayout mLayoutOutputBinaryData = null;
    private LinearLayout mLayoutInputBinaryTxt = null;
    private LinearLayout mLayoutOutputBinaryTxt = null;
    private byte[] mInputBinaryData = null;
    private byte[] mOutputBinaryData = null;
    /**
     * May be less than the array length after padding or after skipped empty tokens. Only the
     * first mInputBinaryDataLen bytes are meaningful.
     */
    private int mInputBinaryDataLen = 0;
    private int mOutputBinaryDataLen = 0;
    private String mStrCurViewItem = null;

    /**
     * Rebuilds the output text from the first mOutputBinaryDataLen bytes. A hidden view or a false
     * mCntViewState counts as success because there is nothing to draw. An empty or null buffer is
     * a failure and is reported in the status view.
     */
    private boolean onUpdateOutputBinaryDataView() {
        String str;
        log("onUpdateOutputBinaryDataView, mCntViewState = " + this.mCntViewState);
        if (!this.mShowOutputBinaryView) {
            log("mShowOutputBinaryView is false, wiil not show Binary Data View");
            return true;
        } else if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else if (!this.mCntViewState) {
            log("mCntViewState is false");
            return true;
        } else {
            log("mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter + ", mOutputBinaryDataLen = " + this.mOutputBinaryDataLen);
            if (this.mOutputBinaryDataLen <= 0) {
                log("mOutputBinaryDataLen <= 0, return null string");
                onUpdateOptStatusView(true, "Data of diag command is emtpy.");
                return false;
            } else if (this.mOutputBinaryData == null) {
                log("mOutputBinaryData is null");
                onUpdateOptStatusView(true, "Data of diag command is emtpy.");
                return false;
            } else {
                if (mDelimiter == 0) {
                    str = ",";
                } else {
                    str = " ";
                }
                String str2 = "";
                String str3 = str2;
                int i = 0;
                // A separator goes between bytes but not after the last one, so three bytes give
                // three strings joined by two separators.
                while (i < this.mOutputBinaryDataLen) {
                    byte b = this.mOutputBinaryData[i];
                    str2 = onGetStringByDateType(b, 1, false);
                    // Only the first mDataPrintMaxNum bytes are logged, to keep long buffers from
                    // flooding the log.
                    if (i < mDataPrintMaxNum) {
                        log("val[" + i + "]: " + b + ", strByte = " + str2);
                    }
                    int i2 = i + 1;
                    if (i2 == this.mOutputBinaryDataLen) {
                        str3 = str3 + str2;
                        i = i2;
                    } else {
                        str3 = str3 + str2 + str;
                        i = i2;
                    }
                }
                log("str: " + str3);
                onOutputBinaryDataViewUpdateIgnoreAdd(str3);
                return true;
            }
        }
    }

    /**
     * The splitter, description and option rows are drawn before the checked steps, so they stay
     * on screen even if a later step fails. The chain stops at the first failure, and the status
     * text is set only when every step succeeds.
     */
    private void onInitInputView(int i) {
        log("onInitInputView, show_mask = " + i);
        if (!isViewInitDone()) {
            log("modem item view not init");
            onUpdateOptStatusView(true, "Main view not inited.");
            return;
        }
        onDrawSplitterView();
        // Items with no entry in the description map pass null here.
        onDrawItemDescView((String) mMapDiagCommandDesc.get(this.mStrCurViewItem));
        onDrawOptView();
        if (!onDrawInputTxtView()) {
            log("onDrawInputTxtView fail");
        } else if (!onInitInputBinaryDataView()) {
            log("onInitInputBinaryDataView fail");
        } else if (!onInitInputFormatView(i)) {
            log("onInitInputFormatView fail");
        } else if (!onUpdateInputBinaryDataView()) {
            log("onUpdateInputBinaryDataView fail");
        } else {
            onShowBinaryDataExportPathView((String) null);
            onUpdateOptStatusView(false, mContext.getResources().getString(2131296816));
        }
    }

    /**
     * Same chained order as the input view. The diag set button is added only when mRfAntDataFlag
     * is set, and the end splitter is added last so it closes the output block.
     */
    private void onInitOutputView(int i) {
        log("onInitOutputView, show_mask = " + i);
        if (!isViewInitDone()) {
            log("modem item view not init");
            onUpdateOptStatusView(true, "Main view not inited.");
        } else if (!onDrawOutputTxtView()) {
            log("onDrawOutputTxtView fail");
        } else if (!onInitOutputBinaryDataView()) {
            log("onInitOutputBinaryDataView fail");
        } else if (!onInitOutputFormatView(i)) {
            log("onInitOutputFormatView fail");
        } else if (!onUpdateOutputBinaryDataView()) {
            log("onUpdateOutputBinaryDataView fail");
        } else {
            log("mDiagCommnadSetButtonId = " + mDiagCommnadSetButtonId + "mListItemView = " + mListItemView.size());
            if (true == mRfAntDataFlag) {
                onDrawDiagSetButtonView();
            }
            onShowBinaryDataExportPathView((String) null);
            onDrawEndSplitterView();
            onUpdateOptStatusView(false, mContext.getResources().getString(2131296816));
        }
    }

    /**
     * Removes the header text from its row, then the row from the main layout. If any of them is
     * null, nothing is removed. The fields are not cleared, so they still point at the detached
     * views.
     */
    public void onClearInputTxtView() {
        log("onClearInputTxtView");
        if (mLayoutMain == null) {
            log("mLayoutMain is null");
        } else if (this.mLayoutInputBinaryTxt == null) {
            log("mLayoutInputBinaryTxt is null");
        } else if (this.mItemInputBinaryTxt == null) {
            log("mItemInputBinaryTxt is null");
        } else {
            this.mLayoutInputBinaryTxt.removeView(this.mItemInputBinaryTxt);
            mLayoutMain.removeView(this.mLayoutInputBinaryTxt);
        }
    }

    /**
     * One null check covers all three views, and the log names only mLayoutMain whichever one is
     * missing.
     */
    public void onClearOutputTxtView() {
        log("onClearOutputTxtView");
        if (mLayoutMain == null || this.mLayoutOutputBinaryTxt == null || this.mItemOutputBinaryTxt == null) {
            log("mLayoutMain is null");
            return;
        }
        this.mLayoutOutputBinaryTxt.removeView(this.mItemOutputBinaryTxt);
        mLayoutMain.removeView(this.mLayoutOutputBinaryTxt);
    }

    public void onClearInputBinaryDataView() {
        log("onClearInputBinaryDataView");
        if (mLayoutMain == null || this.mLayoutInputBinaryData == null || this.mInputEdtBinaryData == null) {
            log("mLayoutMain is null");
            return;
        }
        this.mLayoutInputBinaryData.removeView(this.mInputEdtBinaryData);
        mLayoutMain.removeView(this.mLayoutInputBinaryData);
    }

    public void onClearOutputBinaryDataView() {
        log("onClearOutputBinaryDataView");
        if (mLayoutMain == null || this.mLayoutOutputBinaryData == null || this.mOutputEdtBinaryData == null) {
            log("mLayoutMain is null");
            return;
        }
        this.mLayoutOutputBinaryData.removeView(this.mOutputEdtBinaryData);
        mLayoutMain.removeView(this.mLayoutOutputBinaryData);
    }

    public boolean onDrawInputTxtView() {
        log("onDrawInputTxtView, mCntViewState = " + this.mCntViewState);
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else if (mLayoutMain == null) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else {
            // The old header is removed first so that redrawing never stacks a second copy. When
            // mCntViewState is false, the method returns success with no header shown.
            onClearInputTxtView();
            if (!this.mCntViewState) {
                log("mCntViewState is false");
                return true;
            }
            this.mLayoutInputBinaryTxt = new LinearLayout(mContext);
            this.mLayoutInputBinaryTxt.setOrientation(0);
            this.mLayoutInputBinaryTxt.setBackgroundColor(Color.parseColor("#A4DAF9"));
            this.mItemInputBinaryTxt = new TextView(mContext);
            String htmlFormatBigAndColor = ModemUtils.toHtmlFormatBigAndColor(ModemUtils.toHtmlFormat("Input"), "#F50A12");
            this.mItemInputBinaryTxt.setText(htmlFormatBigAndColor);
            this.mItemInputBinaryTxt.setText(Html.fromHtml(htmlFormatBigAndColor));
            this.mLayoutInputBinaryTxt.addView(this.mItemInputBinaryTxt);
            mLayoutMain.addView(this.mLayoutInputBinaryTxt);
            return true;
        }
    }

    public boolean onDrawOutputTxtView() {
        log("onDrawOutputTxtView, mCntViewState = " + this.mCntViewState);
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else if (mLayoutMain == null) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else {
            onClearOutputTxtView();
            if (!this.mCntViewState) {
                log("mCntViewState is false");
                return true;
            }
            this.mLayoutOutputBinaryTxt = new LinearLayout(mContext);
            this.mLayoutOutputBinaryTxt.setOrientation(0);
            this.mLayoutOutputBinaryTxt.setBackgroundColor(Color.parseColor("#AACFE4"));
            this.mItemOutputBinaryTxt = new TextView(mContext);
            String htmlFormatBigAndColor = ModemUtils.toHtmlFormatBigAndColor(ModemUtils.toHtmlFormat("Output"), "#F50A12");
            this.mItemOutputBinaryTxt.setText(htmlFormatBigAndColor);
            this.mItemOutputBinaryTxt.setText(Html.fromHtml(htmlFormatBigAndColor));
            this.mLayoutOutputBinaryTxt.addView(this.mItemOutputBinaryTxt);
            // In diag set mode the header is built and kept in the fields but never attached to
            // the main layout.
            if (!mDiagSetFlag) {
                mLayoutMain.addView(this.mLayoutOutputBinaryTxt);
            }
            return true;
        }
    }

    public boolean onInitInputBinaryDataView() {
        log("onInitInputBinaryDataView, mDelimiter = " + mDelimiter + ", mInputBinaryDataLen = " + this.mInputBinaryDataLen + ", mCntViewState = " + this.mCntViewState);
        if (!this.mShowInputBinaryView) {
            log("mShowInputBinaryView is false, wiil not show Binary Data View");
            return true;
        } else if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else if (mLayoutMain == null) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else {
            // Clearing before checking mCntViewState means a false state removes the previous box
            // and leaves none.
            onClearInputBinaryDataView();
            if (!this.mCntViewState) {
                log("mCntViewState is false");
                return true;
            }
            this.mLayoutInputBinaryData = new LinearLayout(mContext);
            this.mLayoutInputBinaryData.setOrientation(0);
            this.mInputEdtBinaryData = new EditText(mContext);
            this.mInputEdtBinaryData.setVisibility(0);
            // In diag set mode the input box cannot take focus by touch, so it cannot be edited by
            // tapping.
            if (true == mDiagSetFlag) {
                this.mInputEdtBinaryData.setFocusableInTouchMode(false);
            }
            this.mInputEdtBinaryData.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable editable) {
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }
            });
            this.mInputEdtBinaryData.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                // The input is parsed only when focus leaves the box. Text that is typed but never
                // loses focus is not parsed into the byte buffer.
                public void onFocusChange(View view, boolean z) {
                    if (!z && !MtbDynamicSettingViewUtils.this.onGetInputBinaryDataFromString()) {
                        MtbDynamicSettingViewUtils.log("onGetInputBinaryDataFromString fail");
                    }
                }
            });
            this.mInputEdtBinaryData.setHeight(150);
            this.mLayoutInputBinaryData.addView(this.mInputEdtBinaryData);
            mLayoutMain.addView(this.mLayoutInputBinaryData);
            return true;
        }
    }

    public boolean onInitOutputBinaryDataView() {
        log("onInitOutputBinaryDataView, mDelimiter = " + mDelimiter + ", mOutputBinaryDataLen = " + this.mOutputBinaryDataLen + ", mCntViewState = " + this.mCntViewState);
        if (!this.mShowOutputBinaryView) {
            log("mShowOutputBinaryView is false, wiil not show Binary Data View");
            return true;
        } else if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else if (mLayoutMain == null) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "Main view not inited.");
            return false;
        } else {
            onClearOutputBinaryDataView();
            if (!this.mCntViewState) {
                log("mCntViewState is false");
                return true;
            }
            this.mLayoutOutputBinaryData = new LinearLayout(mContext);
            this.mLayoutOutputBinaryData.setOrientation(0);
            this.mLayoutOutputBinaryData.setBackgroundColor(Color.parseColor("#AACFE4"));
            this.mLayoutOutputBinaryData.setOnClickListener(null);
            this.mOutputEdtBinaryData = new EditText(mContext);
            this.mOutputEdtBinaryData.setVisibility(0);
            // The output box never takes focus by touch, so the user cannot edit it. When it does
            // gain focus, the text is refreshed from the byte buffer.
            this.mOutputEdtBinaryData.setFocusableInTouchMode(false);
            this.mOutputEdtBinaryData.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable editable) {
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }
            });
            this.mOutputEdtBinaryData.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                public void onFocusChange(View view, boolean z) {
                    if (z && !MtbDynamicSettingViewUtils.this.onUpdateOutputBinaryDataView()) {
                        MtbDynamicSettingViewUtils.log("onUpdateOutputBinaryDataView fail");
                    }
                }
            });
            this.mOutputEdtBinaryData.setHeight(150);
            this.mLayoutOutputBinaryData.addView(this.mOutputEdtBinaryData);
            mLayoutMain.addView(this.mLayoutOutputBinaryData);
            return true;
        }
    }

    /**
     * Pads the input to the item's fixed size and never shrinks the array. For example, with a
     * fixed size of 8, 5 bytes become a new 8-byte array whose last 3 bytes are 0. With 10 bytes,
     * the array is kept and only the length drops to 8, so the last 2 bytes are ignored. With no
     * fixed size, the length is unchanged. This always returns true.
     */
    private boolean onCheckInputBinaryDataLen() {
        log("onCheckInputBinaryDataLen, mInputBinaryDataLen = " + this.mInputBinaryDataLen);
        int onCheckAndGetFixedSize = onCheckAndGetFixedSize();
        if (onCheckAndGetFixedSize <= 0) {
            onCheckAndGetFixedSize = this.mInputBinaryDataLen;
        }
        byte[] bArr = this.mInputBinaryData;
        if (this.mInputBinaryDataLen < onCheckAndGetFixedSize) {
            bArr = new byte[onCheckAndGetFixedSize];
            for (int i = 0; i < this.mInputBinaryDataLen; i++) {
                bArr[i] = this.mInputBinaryData[i];
            }
        }
        this.mInputBinaryDataLen = onCheckAndGetFixedSize;
        this.mInputBinaryData = bArr;
        log("new mInputBinaryDataLen = " + this.mInputBinaryDataLen);
        return true;
    }

    /**
     * Same padding rule as the input check, applied to the output buffer and length.
     */
    private boolean onCheckOutputBinaryDataLen() {
        log("onCheckOutputBinaryDataLen, mOutputBinaryDataLen = " + this.mOutputBinaryDataLen);
        int onCheckAndGetFixedSize = onCheckAndGetFixedSize();
        if (onCheckAndGetFixedSize <= 0) {
            onCheckAndGetFixedSize = this.mOutputBinaryDataLen;
        }
        byte[] bArr = this.mOutputBinaryData;
        if (this.mOutputBinaryDataLen < onCheckAndGetFixedSize) {
            bArr = new byte[onCheckAndGetFixedSize];
            for (int i = 0; i < this.mOutputBinaryDataLen; i++) {
                bArr[i] = this.mOutputBinaryData[i];
            }
        }
        this.mOutputBinaryDataLen = onCheckAndGetFixedSize;
        this.mOutputBinaryData = bArr;
        log("new mOutputBinaryDataLen = " + this.mOutputBinaryDataLen);
        return true;
    }

    /**
     * Returns -1 when there is no current item, the item has no entry in the fixed-size map, or
     * the entry is not numeric. A numeric entry of 0 is returned as is, and callers treat any
     * value <= 0 as "no fixed size".
     */
    private int onCheckAndGetFixedSize() {
        if (this.mStrCurViewItem == null) {
            log("mStrCurViewItem is null, mStrCurViewItem = " + this.mStrCurViewItem);
            return -1;
        }
        String str = (String) mMapDiagCommandFixedSize.get(this.mStrCurViewItem);
        if (str == null) {
            log("this item have no fixed size, mStrCurViewItem = " + this.mStrCurViewItem);
            return -1;
        }
        log("this item have fixed size, strFixedSize = " + str + ", mStrCurViewItem = " + this.mStrCurViewItem);
        if (onIsNumber(str)) {
            int onGetIntFromString = onGetIntFromString(str, 0);
            log("fixedSize = " + onGetIntFromString);
            return onGetIntFromString;
        }
        log("this fixed size is not valid");
        return -1;
    }

    /**
     * Parses the input text into bytes and runs when the input box loses focus. The array is sized
     * by token count, but empty tokens from repeated spaces are skipped, so mInputBinaryDataLen
     * can be smaller than the array. For example, "1,2  3" splits into "1", "2", "" and "3",
     * giving a 4-byte array with a length of 3.
     */
    private boolean onGetInputBinaryDataFromString() {
        log("onGetInputBinaryDataFromString");
        if (!this.mShowInputBinaryView) {
            log("mShowInputBinaryView is false");
            return true;
        } else if (this.mInputEdtBinaryData == null) {
            onUpdateOptStatusView("MTB init failed.");
            return false;
        } else {
            String obj = this.mInputEdtBinaryData.getText().toString();
            log("strDiagCommandBinaryData = " + obj);
            if (obj == null || (obj != null && obj.isEmpty())) {
                onUpdateOptStatusView("Data of diag command is emtpy.");
                return false;
            }
            log("mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter);
            // The character set follows the mode: digits only when mHexOrDec is 0, hex digits
            // otherwise. Commas are allowed only when mDelimiter is 0. The pattern accepts
            // separators alone, so input like " , " passes here and ends with a length of 0.
            Matcher matcher = (mHexOrDec == 0 ? mDelimiter == 0 ? Pattern.compile("[0-9, ]*") : Pattern.compile("[0-9 ]*") : mDelimiter == 0 ? Pattern.compile("[0-9a-fA-F, ]*") : Pattern.compile("[0-9a-fA-F ]*")).matcher(obj);
            boolean matches = matcher.matches();
            if (!matches) {
                onUpdateOptStatusView("Data format invalid, refer to the initial specification.");
                return false;
            }
            // Commas become spaces so both delimiters split the same way. The trim stops leading
            // or trailing separators from producing extra empty tokens at the ends.
            String trim = obj.replace(",", " ").trim();
            log("strNewValue = " + trim);
            String[] split = trim.split(" ");
            log("valStrArray.length = " + split.length);
            if (split.length <= 0) {
                log("0 >= valStrArray.length");
                onUpdateOptStatusView("Data length is mismatch.");
                return false;
            }
            byte[] bArr = new byte[split.length];
            int i = 0;
            for (int i2 = 0; i2 < split.length; i2++) {
                String trim2 = split[i2].trim();
                if (i2 < mDataPrintMaxNum) {
                    log("valStrArray[" + i2 + "] = " + split[i2]);
                    log("strByte = " + trim2);
                }
                if ("".equals(trim2)) {
                    log("skip empty string");
                } else {
                    // Each token is range-checked before conversion, so one bad token rejects the
                    // whole input and leaves the previous data unchanged.
                    boolean onCheckDataStringValid = onCheckDataStringValid(trim2, 6, mHexOrDec);
                    if (!onCheckDataStringValid) {
                        log("onCheckDataStringValid fail, strByte = " + trim2);
                        onUpdateOptStatusView("Data byte is out of range, should be 0 ~ 255.");
                        return false;
                    }
                    byte onGetByteFromString = onGetByteFromString(trim2, false);
                    if (i2 < mDataPrintMaxNum) {
                        log("byte = " + ((int) onGetByteFromString));
                    }
                    int i3 = i + 1;
                    bArr[i] = onGetByteFromString;
                    i = i3;
                }
            }
            log("j = " + i);
            this.mInputBinaryData = bArr;
            this.mInputBinaryDataLen = i;
            log("mInputBinaryData = " + this.mInputBinaryData);
            log("mInputBinaryDataLen = " + this.mInputBinaryDataLen);
            return true;
        }
    }
}
