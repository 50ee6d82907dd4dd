package com.xiaomi.mtb.mtk_activity;

import android.view.View;

import com.xiaomi.mtb.R;

class MtbMtkCallDropAnalysisActivity$5 implements View.OnClickListener {
    private final MtbMtkCallDropAnalysisActivity mActivity;

    MtbMtkCallDropAnalysisActivity$5(MtbMtkCallDropAnalysisActivity outter) {
        mActivity = outter;
    }

    @Override
    public void onClick(View v){
        // Toggle the signal display between slot 1 and slot 2
        if (mActivity.mSignalSubMask == 0) {
            mActivity.mSignalSubMask = 1;
            mActivity.mSubIdBtn.setText(R.string.micloudbug_mtk_signal_show_slot_2);
        } else {
            // Any nonzero mask, not only 1, lands here and returns to 0, so after a click the mask
            // is always 0 or 1.
            mActivity.mSignalSubMask = 0;
            mActivity.mSubIdBtn.setText(R.string.micloudbug_mtk_signal_show_slot_1);
        }
    }
}
