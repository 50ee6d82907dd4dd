package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class MtbMtkCallDropAnalysisActivity$12 implements View.OnClickListener {
final /* synthetic */ MtbMtkCallDropAnalysisActivity this$0;

MtbMtkCallDropAnalysisActivity$12(MtbMtkCallDropAnalysisActivity this$0) {
        this.this$0 = this$0;
        }

public void onClick(View v) {
        this.this$0.showCheckDialogForSendMsg(this.this$0.getString(2131296435), this.this$0.getString(2131296404), 121);
        }
        }
