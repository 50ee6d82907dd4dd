package com.xiaomi.mtb.mtk_activity;

import android.graphics.Color;
import android.widget.CompoundButton;

class MtbMtkCallDropAnalysisActivity$14 implements CompoundButton.OnCheckedChangeListener {
final /* synthetic */ MtbMtkCallDropAnalysisActivity this$0;

MtbMtkCallDropAnalysisActivity$14(MtbMtkCallDropAnalysisActivity this$0) {
        this.this$0 = this$0;
        }

public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.this$0.mIsAutoReceiveCall = isChecked;
        if (this.this$0.mIsAutoReceiveCall) {
        this.this$0.mAutoReceiveCallTime = Integer.parseInt(this.this$0.mExtAutoReceiveCallTime.getText().toString().trim());
        this.this$0.mExtAutoReceiveCallTime.setTextColor(Color.parseColor("#808080"));
        } else {
        this.this$0.mExtAutoReceiveCallTime.setTextColor(Color.parseColor("#1DD5FB"));
        }

        // the delay can only be edited while auto answering is off
        this.this$0.mExtAutoReceiveCallTime.setEnabled(!this.this$0.mIsAutoReceiveCall);
        }
        }
