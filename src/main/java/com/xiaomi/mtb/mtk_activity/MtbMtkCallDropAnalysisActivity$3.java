package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class MtbMtkCallDropAnalysisActivity$3 implements View.OnClickListener {
    private final MtbMtkCallDropAnalysisActivity mActivity;

    MtbMtkCallDropAnalysisActivity$3(MtbMtkCallDropAnalysisActivity outter) {
        mActivity = outter;
    }

    @Override
    public void onClick(View v)
    {
        // Tab 2 shows only the SINR chart, and the other three charts are hidden so that one is
        // visible.
        mActivity.setColorAndVisibility(2);
        mActivity.mRsrpLineChart.setVisibility(View.GONE);
        mActivity.mRsrqLineChart.setVisibility(View.GONE);
        mActivity.mSinrLineChart.setVisibility(View.VISIBLE);
        mActivity.mTxpwrLineChart.setVisibility(View.GONE);
    }
}
