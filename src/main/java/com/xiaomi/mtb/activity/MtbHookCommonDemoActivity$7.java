package com.xiaomi.mtb.activity;

import android.view.View;

class MtbHookCommonDemoActivity$7 implements View.OnClickListener {
    final /* synthetic */ MtbHookCommonDemoActivity this$0;

    MtbHookCommonDemoActivity$7(MtbHookCommonDemoActivity this$0) {
        this.this$0 = this$0;
    }

    /**
     * Forwards the click; the view argument is not used.
     */
    public void onClick(View v) {
        this.this$0.onInterfaceConfig();
    }
}
