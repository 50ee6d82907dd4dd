package com.xiaomi.mtb.mtk_activity;

import android.widget.CompoundButton;

import com.xiaomi.mtb.activity.MtbBaseActivity;

class MtbMtkCallDropAnalysisActivity$13 implements CompoundButton.OnCheckedChangeListener {
final /* synthetic */ MtbMtkCallDropAnalysisActivity this$0;

MtbMtkCallDropAnalysisActivity$13(MtbMtkCallDropAnalysisActivity this$0) {
        this.this$0 = this$0;
        }

public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (MtbMtkCallDropAnalysisActivity.access$100() != null) {
        if (isChecked) {
        MtbBaseActivity.onRunFloatingView();
        } else {
        MtbBaseActivity.onStopFloatingView();
        }

        }
        }
        }
