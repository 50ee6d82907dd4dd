package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class MtbMtkCallDropAnalysisActivity$9 implements View.OnClickListener {
    private final MtbMtkCallDropAnalysisActivity mActivity;

    MtbMtkCallDropAnalysisActivity$9(MtbMtkCallDropAnalysisActivity outter) {
        mActivity = outter;
    }

    @Override
    public void onClick(View v) {
        // Toggle the voice call SIM between slot 1 and slot 2
        if (mActivity.mVoiceCallSub == 0) {
            // The button shows a one-based slot number, while mVoiceCallSub is zero-based. Any
            // nonzero value returns to 0.
            mActivity.mVoiceCallSub = 1;
            mActivity.mBtnVoiceCallSub.setText("2");
        } else {
            mActivity.mVoiceCallSub = 0;
            mActivity.mBtnVoiceCallSub.setText("1");
        }
    }
}
