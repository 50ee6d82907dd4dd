package com.xiaomi.mtb;

import android.widget.CompoundButton;

    class MtbUtils$5 implements CompoundButton.OnCheckedChangeListener {
        MtbUtils$5() {
            super();
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Until the view is initialized, a toggle shows only param_error and
            // onSmsAutoRegStateSet is not called.
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getSmsAutoRegContext().
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, sw_sms_auto_reg do nothing");
            }
            else {
                MtbUtils.onSmsAutoRegStateSet(isChecked);
            }
        }
    }
