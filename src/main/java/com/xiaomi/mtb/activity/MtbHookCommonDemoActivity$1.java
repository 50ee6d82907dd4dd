package com.xiaomi.mtb.activity;

import android.view.View;
import android.widget.AdapterView;

// Spinner监听器, AdapterView.OnItemSelectedListener
class MtbHookCommonDemoActivity$1 implements AdapterView.OnItemSelectedListener {
    final /* synthetic */ MtbHookCommonDemoActivity this$0;

    MtbHookCommonDemoActivity$1(MtbHookCommonDemoActivity this$0) {
        this.this$0 = this$0;
    }

    /**
     * Stores the selected position as mSub; with auto update on, it sends message 4 and then 7, in
     * that order.
     */
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        this.this$0.mSub = arg2;
        MtbHookCommonDemoActivity.log("mSpnerSubSel, mSub = " + this.this$0.mSub + ", mIsUpdateAuto = " + this.this$0.mIsUpdateAuto);
        if (true == this.this$0.mIsUpdateAuto) {
            MtbHookCommonDemoActivity.log("Auto updating is open");
            this.this$0.onSendMsg(4);
            this.this$0.onSendMsg(7);
        }
    }

    public void onNothingSelected(AdapterView<?> arg0) {
        MtbHookCommonDemoActivity.log("spr, onNothingSelected.");
    }
}
