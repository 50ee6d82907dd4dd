package com.xiaomi.mtb;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each instance holds the views of one diag command item. All items draw into the single static
 * mLayoutMain, and the static list and button map are shared by every item.
 */
public class MtbDynamicSettingViewUtils {
    static Context mContext;
    private static LinearLayout mLayoutMain = null;

    static int mHexOrDec = 0;
    private static boolean mShowOptView = false;
    static int mDelimiter = 1;
    private static List mListItemView = new ArrayList();

    private static Map mDiagCommnadSetButtonMap = new HashMap();
    private static int mDiagCommnadSetButtonId = 0;
    private static MtbDynamicSettingViewUtils mDiagCommnadItem = null;

    private static int mItemInputFlag = 0;

    private LinearLayout mLayoutOpt = null;
    public Button mBtnViewShow = null;
    public Button mBtnDiagCommandSend = null;

    private LinearLayout mItemDCSetButtonLayout = null;
    private LinearLayout mItemDescLayout = null;
    private TextView mItemDescTxt = null;

    private LinearLayout mItemInputLayout = null;
    private TextView mItemInputTxt = null;

    private Map mMapInputViewDesc = new HashMap();
    private Map mMapOutputViewDesc = new HashMap();

    private Map mMapInputViewData = new HashMap();
    private Map mMapOutputViewData = new HashMap();

    private Map mMapInputDataDesc = new HashMap();
    private Map mMapOutputDataDesc = new HashMap();

    private Map mMapInputDataEdit = new HashMap();
    private Map mMapOutputDataEdit = new HashMap();

    private Map mMapInputDataEnum = new HashMap();
    private Map mMapOutputDataEnum = new HashMap();

    Map mMapInputBitCheck = new HashMap();
    Map mMapOutputBitCheck = new HashMap();

    private Map mMapInputBitDesc = new HashMap();
    private Map mMapOutputBitDesc = new HashMap();

    private Map mMapInputBitLayt = new HashMap();
    private Map mMapOutputBitLayt = new HashMap();

    private Button mBtnDefValue = null;
    private Button mBtnSend = null;

    boolean mCntViewState = true;

    private Button mInputBtnLoopEndAdd = null;
    private Button mOutputBtnLoopEndAdd = null;
    private Button mInputBtnLoopEndDel = null;
    private Button mOutputBtnLoopEndDel = null;

    private LinearLayout mInputLayoutLoopEnd = null;
    private LinearLayout mOutputLayoutLoopEnd = null;

    private TextView mTxtSplitter = null;
    private TextView mTxtEndSplitter = null;
    private LinearLayout mLayoutSplitter = null;
    private LinearLayout mLayoutEndSplitter = null;

    private int mInputBinaryDataLen = 0;
    private int mOutputBinaryDataLen = 0;

    private void onClearInputDiagCommandFormatView() {

        tmpLog("onClearInputDiagCommandFormatView, mHexOrDec = " + mHexOrDec
                + ", mDelimiter = " + mDelimiter + ", mInputBinaryDataLen = " + mInputBinaryDataLen);

        // If any guard fails, the method returns before anything is removed. Views and maps are
        // then left as they were.
        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            return;
        }

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        if (null == mMapInputDataDesc) {
            log("mMapInputDataDesc is null");
            return;
        }
        if (null == mMapInputDataEdit) {
            log("mMapInputDataEdit is null");
            return;
        }
        if (null == mMapInputDataEnum) {
            log("mMapInputDataEnum is null");
            return;
        }

        if (null == mMapInputViewDesc) {
            log("mMapInputViewDesc is null");
            return;
        }
        if (null == mMapInputViewData) {
            log("mMapInputViewData is null");
            return;
        }

        if (null == mMapInputBitCheck) {
            log("mMapInputBitCheck is null");
            return;
        }
        if (null == mMapInputBitDesc) {
            log("mMapInputBitDesc is null");
            return;
        }
        if (null == mMapInputBitLayt) {
            log("mMapInputBitLayt is null");
            return;
        }


        // Order matters. Child views are detached from their row layouts first, and only then are
        // the rows removed from mLayoutMain and their maps cleared. If mMapInputViewDesc or
        // mMapInputViewData were cleared earlier, the lookups below would return null and the
        // children would be skipped.
        Iterator itInp1 = mMapInputDataDesc.keySet().iterator();
        while(itInp1.hasNext()){
            Integer key = (Integer) itInp1.next();
            TextView dataEditHex = (TextView)mMapInputDataDesc.get(key);
            LinearLayout layoutEditHex = (LinearLayout)mMapInputViewDesc.get(key);
            if ((null == layoutEditHex) || (null == dataEditHex)) {
                continue;
            }
            layoutEditHex.removeView(dataEditHex);
        }
        mMapInputDataDesc.clear();

        // Edit fields and enum spinners share their parent rows in mMapInputViewData, keyed by the
        // same field index. That map may only be cleared after both loops have run.
        Iterator itInp2 = mMapInputDataEdit.keySet().iterator();
        while(itInp2.hasNext()){
            Integer key = (Integer) itInp2.next();
            EditText dataEditHex = (EditText)mMapInputDataEdit.get(key);
            LinearLayout layoutEditHex = (LinearLayout)mMapInputViewData.get(key);
            if ((null == layoutEditHex) || (null == dataEditHex)) {
                continue;
            }
            layoutEditHex.removeView(dataEditHex);
        }
        mMapInputDataEdit.clear();


        Iterator itInp3 = mMapInputDataEnum.keySet().iterator();
        while(itInp3.hasNext()){
            Integer key = (Integer) itInp3.next();
            Spinner dataEnum = (Spinner)mMapInputDataEnum.get(key);
            LinearLayout layoutEditHex = (LinearLayout)mMapInputViewData.get(key);
            if ((null == layoutEditHex) || (null == dataEnum)) {
                continue;
            }
            layoutEditHex.removeView(dataEnum);
        }
        mMapInputDataEnum.clear();


        Iterator itInpV1 = mMapInputViewDesc.keySet().iterator();
        while(itInpV1.hasNext()){
            Integer key = (Integer) itInpV1.next();
            LinearLayout layoutDataDesc = (LinearLayout)mMapInputViewDesc.get(key);
            if (null == layoutDataDesc) {
                continue;
            }
            mLayoutMain.removeView(layoutDataDesc);
        }
        mMapInputViewDesc.clear();


        Iterator itInpV2 = mMapInputViewData.keySet().iterator();
        while(itInpV2.hasNext()){
            Integer key = (Integer) itInpV2.next();
            LinearLayout layoutEditData = (LinearLayout)mMapInputViewData.get(key);
            if (null == layoutEditData) {
                continue;
            }
            mLayoutMain.removeView(layoutEditData);
        }
        mMapInputViewData.clear();


        // The loop-end row owns the add and delete buttons. All three are nulled so that a later
        // clear does nothing for them.
        if (mInputLayoutLoopEnd != null) {
            if (mInputBtnLoopEndAdd != null) {
                mInputLayoutLoopEnd.removeView(mInputBtnLoopEndAdd);
                mInputBtnLoopEndAdd = null;
            }
            if (mInputBtnLoopEndDel != null) {
                mInputLayoutLoopEnd.removeView(mInputBtnLoopEndDel);
                mInputBtnLoopEndDel = null;
            }
            mLayoutMain.removeView(mInputLayoutLoopEnd);
            mInputLayoutLoopEnd = null;
        }



        Iterator itInpBt1 = mMapInputBitCheck.keySet().iterator();
        while(itInpBt1.hasNext()){
            Integer key = (Integer) itInpBt1.next();

            List checkButtonList = (List)mMapInputBitCheck.get(key);
            List textViewList = (List)mMapInputBitDesc.get(key);
            List layoutViewList = (List)mMapInputBitLayt.get(key);

            // The three bit lists for a key are parallel: index i in the check, text and layout
            // lists belongs to the same bit row. They must have equal length. A shorter text or
            // layout list throws here, while a null check list skips the key.
            for (int i = 0; checkButtonList != null && i < checkButtonList.size(); i++) {
                CheckBox checkButton = (CheckBox)checkButtonList.get(i);
                TextView textView = (TextView)textViewList.get(i);
                LinearLayout layoutView = (LinearLayout)layoutViewList.get(i);
                layoutView.removeView(checkButton);
                layoutView.removeView(textView);
                mLayoutMain.removeView(layoutView);
            }
        }
        mMapInputBitCheck.clear();
        mMapInputBitDesc.clear();
        mMapInputBitLayt.clear();

    }


    private void onClearOutputDiagCommandFormatView() {

        tmpLog("onClearOutputDiagCommandFormatView, mHexOrDec = " + mHexOrDec
                + ", mDelimiter = " + mDelimiter + ", mOutputBinaryDataLen = " + mOutputBinaryDataLen);

        if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            return;
        }

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        if (null == mMapOutputDataDesc) {
            log("mMapOutputDataDesc is null");
            return;
        }
        if (null == mMapOutputDataEdit) {
            log("mMapOutputDataEdit is null");
            return;
        }
        if (null == mMapOutputDataEnum) {
            log("mMapOutputDataEnum is null");
            return;
        }

        if (null == mMapOutputViewDesc) {
            log("mMapOutputViewDesc is null");
            return;
        }
        if (null == mMapOutputViewData) {
            log("mMapOutputViewData is null");
            return;
        }

        if (null == mMapOutputBitCheck) {
            log("mMapOutputBitCheck is null");
            return;
        }
        if (null == mMapOutputBitDesc) {
            log("mMapOutputBitDesc is null");
            return;
        }
        if (null == mMapOutputBitLayt) {
            log("mMapOutputBitLayt is null");
            return;
        }


        // Same order as the input side: children first, then rows, then the maps. The edit and
        // enum loops both resolve their parent through mMapOutputViewData.
        Iterator itOut1 = mMapOutputDataDesc.keySet().iterator();
        while(itOut1.hasNext()){
            Integer key = (Integer) itOut1.next();
            TextView dataEditHex = (TextView)mMapOutputDataDesc.get(key);
            LinearLayout layoutEditHex = (LinearLayout)mMapOutputViewDesc.get(key);
            if ((null == layoutEditHex) || (null == dataEditHex)) {
                continue;
            }
            layoutEditHex.removeView(dataEditHex);
        }
        mMapOutputDataDesc.clear();

        Iterator itOut2 = mMapOutputDataEdit.keySet().iterator();
        while(itOut2.hasNext()){
            Integer key = (Integer) itOut2.next();
            EditText dataEditHex = (EditText)mMapOutputDataEdit.get(key);

            LinearLayout layoutEditHex = (LinearLayout)mMapOutputViewData.get(key);
            if ((null == layoutEditHex) || (null == dataEditHex)) {
                continue;
            }
            layoutEditHex.removeView(dataEditHex);
        }
        mMapOutputDataEdit.clear();


        Iterator itOut3 = mMapOutputDataEnum.keySet().iterator();
        while(itOut3.hasNext()){
            Integer key = (Integer) itOut3.next();
            Spinner dataEnum = (Spinner)mMapOutputDataEnum.get(key);

            LinearLayout layoutEditHex = (LinearLayout)mMapOutputViewData.get(key);
            if ((null == layoutEditHex) || (null == dataEnum)) {
                continue;
            }
            layoutEditHex.removeView(dataEnum);
        }
        mMapOutputDataEnum.clear();


        Iterator itOutV1 = mMapOutputViewDesc.keySet().iterator();
        while(itOutV1.hasNext()){
            Integer key = (Integer) itOutV1.next();
            LinearLayout layoutDataDesc = (LinearLayout)mMapOutputViewDesc.get(key);
            if (null == layoutDataDesc) {
                continue;
            }
            mLayoutMain.removeView(layoutDataDesc);
        }
        mMapOutputViewDesc.clear();


        Iterator itOutV2 = mMapOutputViewData.keySet().iterator();
        while(itOutV2.hasNext()){
            Integer key = (Integer) itOutV2.next();
            LinearLayout layoutEditData = (LinearLayout)mMapOutputViewData.get(key);
            if (null == layoutEditData) {
                continue;
            }
            mLayoutMain.removeView(layoutEditData);
        }
        mMapOutputViewData.clear();


        if (mOutputLayoutLoopEnd != null) {
            if (mOutputBtnLoopEndAdd != null) {
                mOutputLayoutLoopEnd.removeView(mOutputBtnLoopEndAdd);
                mOutputBtnLoopEndAdd = null;
            }
            if (mOutputBtnLoopEndDel != null) {
                mOutputLayoutLoopEnd.removeView(mOutputBtnLoopEndDel);
                mOutputBtnLoopEndDel = null;
            }
            mLayoutMain.removeView(mOutputLayoutLoopEnd);
            mOutputLayoutLoopEnd = null;
        }



        Iterator itOutBt1 = mMapOutputBitCheck.keySet().iterator();
        while(itOutBt1.hasNext()){
            Integer key = (Integer) itOutBt1.next();

            List checkButtonList = (List)mMapOutputBitCheck.get(key);
            List textViewList = (List)mMapOutputBitDesc.get(key);
            List layoutViewList = (List)mMapOutputBitLayt.get(key);

            // Same parallel-list rule as the input bits: equal lengths per key in the check, text
            // and layout lists.
            for (int i = 0; checkButtonList != null && i < checkButtonList.size(); i++) {
                CheckBox checkButton = (CheckBox)checkButtonList.get(i);
                TextView textView = (TextView)textViewList.get(i);
                LinearLayout layoutView = (LinearLayout)layoutViewList.get(i);
                layoutView.removeView(checkButton);
                layoutView.removeView(textView);
                mLayoutMain.removeView(layoutView);
            }
        }
        mMapOutputBitCheck.clear();
        mMapOutputBitDesc.clear();
        mMapOutputBitLayt.clear();

    }



    /**
     * Returns true only when the option row was added. Nothing is drawn unless mShowOptView is
     * set.
     */
    private boolean onDrawOptView() {

        if (!mShowOptView) {
            log("onDrawOptView, mShowOptView is false, do nothing");
            return false;
        }

        log("onDrawOptView");

        // The previous option row is removed first, so redrawing does not stack a second row in
        // mLayoutMain.
        onClearOptView();

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return false;
        }

        mLayoutOpt = new LinearLayout(mContext);
        mLayoutOpt.setBackgroundColor(Color.parseColor("#A4DAF9"));
        mLayoutOpt.setOrientation(LinearLayout.HORIZONTAL);

        mBtnDiagCommandSend = new Button(mContext);
        String sendTxt = mContext.getResources().getString(R.string.diag_send);
        mBtnDiagCommandSend.setText(sendTxt);
        mLayoutOpt.addView(mBtnDiagCommandSend);

        mBtnDiagCommandSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModemView.onClickLoadOneItemData();
            }
        });

        mBtnViewShow = new Button(mContext);
        String showDefValue = mContext.getResources().getString(R.string.diag_cnt_hide);
        // The label follows the current mCntViewState: diag_cnt_show when true, diag_cnt_hide when
        // false. A redraw therefore keeps the text in step with the state.
        if (mCntViewState) {
            showDefValue = mContext.getResources().getString(R.string.diag_cnt_show);
        }
        mBtnViewShow.setText(showDefValue);
        mLayoutOpt.addView(mBtnViewShow);

        mBtnViewShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped before it is passed on and before the label is set, so both
                // reflect the new state.
                mCntViewState = !mCntViewState;
                mModemView.onSetViewCnt(mCntViewState);
                String defValue = mContext.getResources().getString(R.string.diag_cnt_hide);
                if (mCntViewState) {
                    defValue = mContext.getResources().getString(R.string.diag_cnt_show);
                }
                mBtnViewShow.setText(defValue);
            }
        });

        mLayoutMain.addView(mLayoutOpt);

        return true;

    }


    private void onClearOptView() {
        log("onClearOptView");
        // Returns without removing anything unless the main layout, the option row and the send
        // button all exist.
        if ((mLayoutMain == null)
                || (mLayoutOpt == null)
                || (mBtnDiagCommandSend == null)) {
            log("mLayoutOpt is null");
            return;
        }
        // Only the send button is detached from the row before the row itself is taken off
        // mLayoutMain. The next draw builds a new row object anyway.
        mLayoutOpt.removeView(mBtnDiagCommandSend);
        mLayoutMain.removeView(mLayoutOpt);
    }


    private void onDrawEndSplitterView() {

        log("onDrawEndSplitterView");

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        // The old end splitter is detached first, so repeated draws replace the band instead of
        // adding another.
        onClearEndSplitterView();

        mLayoutEndSplitter = new LinearLayout(mContext);
        mLayoutEndSplitter.setBackgroundColor(Color.parseColor("#0000FF"));
        mLayoutEndSplitter.setOrientation(LinearLayout.HORIZONTAL);

        mTxtEndSplitter = new TextView(mContext);
        // A blank text view 10 pixels tall gives the band its height. The colored background of
        // the row shows through it.
        mTxtEndSplitter.setHeight(10);
        mLayoutEndSplitter.addView(mTxtEndSplitter);
        mLayoutMain.addView(mLayoutEndSplitter);
    }


    private void onClearEndSplitterView() {

        log("onClearEndSplitterView");
        if ((mLayoutMain == null)
                || (mLayoutEndSplitter == null)
                || (mTxtEndSplitter == null)) {
            log("mLayoutMain is null");
            return;
        }
        mLayoutEndSplitter.removeView(mTxtEndSplitter);
        mLayoutMain.removeView(mLayoutEndSplitter);
    }


    private void onDrawSplitterView() {
        log("onDrawSplitterView");

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        // As with the end splitter, the previous band is removed before a new one is built.
        onClearSplitterView();

        mLayoutSplitter = new LinearLayout(mContext);
        mLayoutSplitter.setBackgroundColor(Color.parseColor("#0000FF"));
        mLayoutSplitter.setOrientation(LinearLayout.HORIZONTAL);

        mTxtSplitter = new TextView(mContext);
        mTxtSplitter.setHeight(10);
        mLayoutSplitter.addView(mTxtSplitter);
        mLayoutMain.addView(mLayoutSplitter);
    }


    private void onClearSplitterView() {
        log("onClearSplitterView");

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }
        if (mLayoutSplitter == null) {
            log("mLayoutSplitter is null");
            return;
        }
        if (mTxtSplitter == null) {
            log("mTxtSplitter is null");
            return;
        }
        mLayoutSplitter.removeView(mTxtSplitter);
        mLayoutMain.removeView(mLayoutSplitter);
    }


    private void onDrawDiagSetButtonView() {

        log("onDrawDiagSetButtonView");

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        mItemDCSetButtonLayout = new LinearLayout(mContext);
        mItemDCSetButtonLayout.setBackgroundColor(Color.parseColor("#A4DAF9"));
        mItemDCSetButtonLayout.setOrientation(LinearLayout.HORIZONTAL);

        mBtnDefValue = new Button(mContext);
        mBtnDefValue.setText(mContext.getResources().getString(R.string.diag_default_value));
        // Both buttons take the current counter value as their view id, and the same value becomes
        // the key under which this draw registers its item below. The click listeners find their
        // item through that id in the static map instead of holding a reference to this instance.
        mBtnDefValue.setId(mDiagCommnadSetButtonId);
        mBtnDefValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids outside 0..mDiagCommnadSetButtonId are ignored. An id inside the range is
                // looked up in mDiagCommnadSetButtonMap.
                if ((v.getId() < 0)
                        || ((Integer)v.getId() > mDiagCommnadSetButtonId)) {
                    return;
                }
                int buttonId = (Integer)v.getId();
                MtbDynamicSettingViewUtils sendItem = (MtbDynamicSettingViewUtils) mDiagCommnadSetButtonMap.get(buttonId);

                sendItem.onModemDiagCommandSetDefaultValue();
            }
        });

        mBtnSend = new Button(mContext);
        mBtnSend.setText(mContext.getResources().getString(R.string.diag_send));
        mBtnSend.setId(mDiagCommnadSetButtonId);
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((v.getId() < 0)
                        || ((Integer)v.getId() > mDiagCommnadSetButtonId)) {
                    return;
                }
                int buttonId = (Integer)v.getId();
                MtbDynamicSettingViewUtils sendItem = (MtbDynamicSettingViewUtils) mDiagCommnadSetButtonMap.get(buttonId);

                sendItem.onModemDiagCommandSend();
            }
        });

        // The item registered is the static mDiagCommnadItem, not necessarily this instance. It
        // must point at the intended item before this method runs, or both buttons will act on
        // whatever item it held.
        MtbDynamicSettingViewUtils dcItem = mDiagCommnadItem;
        mDiagCommnadSetButtonMap.put(mDiagCommnadSetButtonId, dcItem);
        // The counter only grows, so each drawn button pair gets a fresh id. Nothing here removes
        // old entries from the map, and onClearDiagSetButtonView does not reset the counter
        // either.
        mDiagCommnadSetButtonId++;

        mItemDCSetButtonLayout.addView(mBtnDefValue);
        mItemDCSetButtonLayout.addView(mBtnSend);
        mLayoutMain.addView(mItemDCSetButtonLayout);
    }


    /**
     * Removes the button row of every registered item, not just one. Items that are null or have
     * no row are skipped. Fields are nulled afterwards, so a second call does nothing for an item
     * already cleared.
     */
    static void onClearDiagSetButtonView() {

        log("onClearDiagSetButtonView");

        for (Object item : mListItemView) {
            MtbDynamicSettingViewUtils view = (MtbDynamicSettingViewUtils)item;
            if (view == null) {
                continue;
            }

            if (view.mItemDCSetButtonLayout == null)
                continue;

            if (view.mBtnSend != null) {
                view.mItemDCSetButtonLayout.removeView(view.mBtnSend);
                view.mBtnSend = null;
            }

            if (view.mBtnDefValue != null) {
                view.mItemDCSetButtonLayout.removeView(view.mBtnDefValue);
                view.mBtnDefValue = null;
            }

            // mLayoutMain is not checked here. It is the shared static layout that every item's
            // row was added to.
            mLayoutMain.removeView(view.mItemDCSetButtonLayout);
            view.mItemDCSetButtonLayout = null;
        }

    }


    private void onDrawItemDescView(String super_description_up) {

        log("onDrawItemDescView, itemDesc = " + super_description_up);

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        // A null description returns before the clear, so any description row drawn earlier stays
        // on screen.
        if (null == super_description_up) {
            log("itemDesc is null");
            return;
        }

        onClearItemDescView();

        mItemDescLayout = new LinearLayout(mContext);
        mItemDescLayout.setBackgroundColor(Color.parseColor("#A4DAF9"));
        mItemDescLayout.setOrientation(LinearLayout.HORIZONTAL);

        mItemDescTxt = new TextView(mContext);
        // The description is wrapped as HTML in the large red style. Html.fromHtml then renders
        // it, and that result replaces the plain string set just before.
        String diagDesc = ModemUtils.toHtmlFormatBigAndColor(ModemUtils.toHtmlFormat(super_description_up), "#F50A12");
        mItemDescTxt.setText(diagDesc);

        mItemDescTxt.setText(Html.fromHtml(diagDesc));
        mItemDescTxt.getPaint().setFakeBoldText(true);

        mItemDescLayout.addView(mItemDescTxt);
        mLayoutMain.addView(mItemDescLayout);

    }


    private void onClearItemDescView() {

        log("onClearItemDescView");

        if (mItemDescLayout == null) {
            log("mItemDescLayout is null");
            return;
        }

        if (mItemDescTxt != null) {
            mItemDescLayout.removeView(mItemDescTxt);
            mItemDescTxt = null;
        } else {
            log("mItemDescTxt is null");
        }

        // mLayoutMain is not checked here; onDrawItemDescView checks it before calling this
        // method.
        mLayoutMain.removeView(mItemDescLayout);
        mItemDescLayout = null;
    }

    private void onDrawItemInputView() {

        log("onDrawItemInputView");

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        // The previous input header is not removed first, so each call adds another header row to
        // mLayoutMain.
        mItemInputLayout = new LinearLayout(mContext);
        mItemInputLayout.setBackgroundColor(Color.parseColor("#A4DAF9"));
        mItemInputLayout.setOrientation(LinearLayout.HORIZONTAL);

        mItemInputTxt = new TextView(mContext);

        String inputTxt = ModemUtils.toHtmlFormatColor(ModemUtils.toHtmlFormat("Input Data"), "#F50A12");
        mItemInputTxt.setText(inputTxt);

        // The rendered HTML replaces the raw markup set on the line above.
        mItemInputTxt.setText(Html.fromHtml(inputTxt));

        mItemInputLayout.addView(mItemInputTxt);
        mLayoutMain.addView(mItemInputLayout);

        // This flag is static, so once it is set to 1 it applies to all items, not only this one.
        mItemInputFlag = 1;

    }


}
