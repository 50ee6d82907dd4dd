package com.xiaomi.mtb.activity;

import android.widget.CompoundButton;

class MtbHookCommonDemoActivity$3 implements CompoundButton.OnCheckedChangeListener {
    final /* synthetic */ MtbHookCommonDemoActivity this$0;

    MtbHookCommonDemoActivity$3(MtbHookCommonDemoActivity this$0) {
        this.this$0 = this$0;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MtbHookCommonDemoActivity.log("isChecked = " + isChecked);
        // Set before starting or stopping, because the spinner and subscription listeners read
        // mIsUpdateAuto to decide whether to send updates.
        this.this$0.mIsUpdateAuto = isChecked;
        if (this.this$0.mIsUpdateAuto) {
            this.this$0.onStartDataAutoUpdate();
        } else {
            this.this$0.onStopDataAutoUpdate();
        }
    }
}
