package com.xiaomi.mtb.mtk_activity;

import android.view.View;
import android.widget.AdapterView;

class MtbMtkCallDropAnalysisActivity$7 implements AdapterView.OnItemSelectedListener {
    private final MtbMtkCallDropAnalysisActivity mActivity;

    MtbMtkCallDropAnalysisActivity$7(MtbMtkCallDropAnalysisActivity outter) {
        mActivity = outter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The spinner position is stored directly as the mask. onNothingSelected keeps the
        // previous value.
        mActivity.mMtPagingSubMask = position;
        mActivity.log("spr, mMtPagingSubMask = " + mActivity.mMtPagingSubMask);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        mActivity.log("spr, onNothingSelected.");
    }
}
