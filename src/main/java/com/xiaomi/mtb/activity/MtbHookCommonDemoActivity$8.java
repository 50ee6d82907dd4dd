package com.xiaomi.mtb.activity;

import android.view.View;
import android.widget.AdapterView;

// Spinner spn_interface_type监听器, AdapterView.OnItemSelectedListener
class MtbHookCommonDemoActivity$8 implements AdapterView.OnItemSelectedListener {
    final /* synthetic */ MtbHookCommonDemoActivity this$0;

    MtbHookCommonDemoActivity$8(MtbHookCommonDemoActivity this$0) {
        this.this$0 = this$0;
    }

    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The position is stored first so that onInitMultiCheckBoxView, called on every new
        // selection, works with the new value.
        this.this$0.mSpnPosInterfaceType = arg2;
        MtbHookCommonDemoActivity.log("spn_interface_type, onItemSelected, mSpnPosInterfaceType = " + this.this$0.mSpnPosInterfaceType);
        this.this$0.onInitMultiCheckBoxView();
    }

    public void onNothingSelected(AdapterView<?> arg0) {
        MtbHookCommonDemoActivity.log("spn_interface_type, onNothingSelected.");
    }
}
