package com.xiaomi.mtb;

import android.widget.CompoundButton;

    class MtbUtils$2 implements CompoundButton.OnCheckedChangeListener {
        MtbUtils$2() {
            super();
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // A toggle before view init finishes is refused with param_error. Otherwise the new
            // state goes to onBpMsrPrintSet.
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getMsrPrintContext().
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, sw_bp_msr_print do nothing");
            }
            else {
                MtbUtils.log("sw_bp_msr_print");
                MtbUtils.onBpMsrPrintSet(isChecked);
            }
        }
    }
