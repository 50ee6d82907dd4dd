package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class MtbMtkCallDropAnalysisActivity$2 implements View.OnClickListener {
    private final MtbMtkCallDropAnalysisActivity mActivity;

    MtbMtkCallDropAnalysisActivity$2(MtbMtkCallDropAnalysisActivity outter) {
        mActivity = outter;
    }

    @Override
    public void onClick(View v)
    {
        // Tab 1 shows only the RSRQ chart, and the other three charts are hidden so that one is
        // visible.
        mActivity.setColorAndVisibility(1);
        mActivity.mRsrpLineChart.setVisibility(View.GONE);
        mActivity.mRsrqLineChart.setVisibility(View.VISIBLE);
        mActivity.mSinrLineChart.setVisibility(View.GONE);
        mActivity.mTxpwrLineChart.setVisibility(View.GONE);
    }
}
