package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class MtbMtkCallDropAnalysisActivity$11 implements View.OnClickListener {
final /* synthetic */ MtbMtkCallDropAnalysisActivity this$0;

MtbMtkCallDropAnalysisActivity$11(MtbMtkCallDropAnalysisActivity this$0) {
        this.this$0 = this$0;
        }

public void onClick(View v) {
        // toggle the video call SIM slot between the first and the second card
        if (this.this$0.mVideoCallSub == 0) {
        this.this$0.mVideoCallSub = 1;
        this.this$0.mBtnVideoCallSub.setText("2");
        } else {
        this.this$0.mVideoCallSub = 0;
        this.this$0.mBtnVideoCallSub.setText("1");
        }
        }
        }
