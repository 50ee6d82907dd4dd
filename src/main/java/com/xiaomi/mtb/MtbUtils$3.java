package com.xiaomi.mtb;

import android.widget.CompoundButton;

    class MtbUtils$3 implements CompoundButton.OnCheckedChangeListener {
        MtbUtils$3() {
            super();
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Until the view is initialized, a toggle shows only param_error and
            // onImeiProtectStateSet is not called.
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getImeiProtectContext().
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, sw_imei_protect do nothing");
            }
            else {
                MtbUtils.onImeiProtectStateSet(isChecked);
            }
        }
    }
