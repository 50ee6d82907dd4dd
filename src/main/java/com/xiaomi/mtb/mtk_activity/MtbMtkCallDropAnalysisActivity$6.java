package com.xiaomi.mtb.mtk_activity;

import android.view.View;

import com.xiaomi.mtb.R;

class MtbMtkCallDropAnalysisActivity$6 implements View.OnClickListener {
    private final MtbMtkCallDropAnalysisActivity mActivity;

    MtbMtkCallDropAnalysisActivity$6(MtbMtkCallDropAnalysisActivity outter) {
        mActivity = outter;
    }

    @Override
    public void onClick(View v) {
        // The window is cleared before the start text is written, so each run's output begins
        // empty.
        mActivity.clearOutputWindow();
        mActivity.onOutputCurrentProcess(MtbMtkCallDropAnalysisActivity.mContext.getResources().getString(R.string.mtb_mtk_calldrop_start_to_make_a_call), 0);
        // Message 1 starts the flow by arming the 20 s INVITE timeout.
        mActivity.mMtkHandler.sendEmptyMessage(1);
        mActivity.onOpenMtPagingMonitor();
    }
}
