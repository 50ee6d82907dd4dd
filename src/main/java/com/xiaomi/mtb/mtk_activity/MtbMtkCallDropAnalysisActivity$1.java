package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class MtbMtkCallDropAnalysisActivity$1 implements View.OnClickListener {
final /* synthetic */ MtbMtkCallDropAnalysisActivity this$0;

MtbMtkCallDropAnalysisActivity$1(MtbMtkCallDropAnalysisActivity this$0) {
        this.this$0 = this$0;
        }

public void onClick(View v) {
        this.this$0.setColorAndVisibility(0);
        this.this$0.mRsrpLineChart.setVisibility(View.VISIBLE);
        this.this$0.mRsrqLineChart.setVisibility(View.GONE);
        this.this$0.mSinrLineChart.setVisibility(View.GONE);
        this.this$0.mTxpwrLineChart.setVisibility(View.GONE);
        }
        }
