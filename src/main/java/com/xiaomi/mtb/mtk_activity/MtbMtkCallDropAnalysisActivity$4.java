package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class MtbMtkCallDropAnalysisActivity$4 implements View.OnClickListener {
    private final MtbMtkCallDropAnalysisActivity mActivity;

    MtbMtkCallDropAnalysisActivity$4(MtbMtkCallDropAnalysisActivity outter) {
        mActivity = outter;
    }

    @Override
    public void onClick(View v)
    {
        // Tab 3 shows only the Txpwr chart, and the other three charts are hidden so that one is
        // visible.
        mActivity.setColorAndVisibility(3);
        mActivity.mRsrpLineChart.setVisibility(View.GONE);
        mActivity.mRsrqLineChart.setVisibility(View.GONE);
        mActivity.mSinrLineChart.setVisibility(View.GONE);
        mActivity.mTxpwrLineChart.setVisibility(View.VISIBLE);
    }
}
