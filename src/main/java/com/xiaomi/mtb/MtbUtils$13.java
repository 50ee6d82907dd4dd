package com.xiaomi.mtb;

import android.widget.CompoundButton;

    class MtbUtils$13 implements CompoundButton.OnCheckedChangeListener {
        MtbUtils$13() {
            super();
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // A toggle before view init finishes is refused with param_error. Otherwise the new
            // state goes to onBpRfPrintSet.
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getRfPrintContext().
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, sw_bp_rf_print do nothing");
            }
            else {
                MtbUtils.log("sw_bp_rf_print");
                MtbUtils.onBpRfPrintSet(isChecked);
            }
        }
    }
