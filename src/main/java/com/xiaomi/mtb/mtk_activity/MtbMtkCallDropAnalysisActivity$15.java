package com.xiaomi.mtb.mtk_activity;

import android.graphics.Color;
import android.widget.CompoundButton;

class MtbMtkCallDropAnalysisActivity$15 implements CompoundButton.OnCheckedChangeListener {
final /* synthetic */ MtbMtkCallDropAnalysisActivity this$0;

MtbMtkCallDropAnalysisActivity$15(MtbMtkCallDropAnalysisActivity this$0) {
        this.this$0 = this$0;
        }

public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.this$0.mIsAutoCallSimSwitch = isChecked;
        if (isChecked) {
        this.this$0.mBtnVoiceCallSub.setText("1");
        this.this$0.mBtnVoiceCallSub.setTextColor(Color.parseColor("#808080"));
        this.this$0.mBtnVoiceCallSub.setEnabled(false);
        this.this$0.mBtnVideoCallSub.setText("2");
        this.this$0.mBtnVideoCallSub.setTextColor(Color.parseColor("#808080"));
        this.this$0.mBtnVideoCallSub.setEnabled(false);
        } else {
        this.this$0.mBtnVoiceCallSub.setText("1");
        this.this$0.mBtnVoiceCallSub.setTextColor(Color.parseColor("#1DD5FB"));
        this.this$0.mBtnVoiceCallSub.setEnabled(true);
        this.this$0.mBtnVideoCallSub.setText("1");
        this.this$0.mBtnVideoCallSub.setTextColor(Color.parseColor("#1DD5FB"));
        this.this$0.mBtnVideoCallSub.setEnabled(true);
        }

        }
        }
