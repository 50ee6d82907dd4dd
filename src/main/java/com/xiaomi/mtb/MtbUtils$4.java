package com.xiaomi.mtb;

import android.widget.CompoundButton;

    class MtbUtils$4 implements CompoundButton.OnCheckedChangeListener {
        MtbUtils$4() {
            super();
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Until the view is initialized, a toggle shows only param_error and the FTM mode
            // state is not set.
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getFtmModeContext().
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, sw_ftm_mode do nothing");
            }
            else {
                MtbUtils.onFtmModeStateSet(isChecked);
            }
        }
    }
