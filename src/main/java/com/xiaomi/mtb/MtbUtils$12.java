package com.xiaomi.mtb;

import android.widget.CompoundButton;

    class MtbUtils$12 implements CompoundButton.OnCheckedChangeListener {
        MtbUtils$12() {
            super();
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // A toggle before view init finishes is refused with param_error. Otherwise the new
            // state goes to onBpQmiPrintSet.
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getQmiPrintContext().
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, sw_bp_qmi_print do nothing");
            }
            else {
                MtbUtils.log("sw_bp_qmi_print");
                MtbUtils.onBpQmiPrintSet(isChecked);
            }
        }
    }
