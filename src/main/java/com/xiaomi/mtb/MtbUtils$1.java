package com.xiaomi.mtb;

import android.widget.CompoundButton;

    class MtbUtils$1 implements CompoundButton.OnCheckedChangeListener {
        MtbUtils$1() {
            super();
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // A toggle made before the view finishes initializing only shows a param_error status.
            // The hydra print setting is left untouched.
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getBpPrintContext().getResources().
                        getString(R.string.param_error));
                MtbUtils.log("view not finish, sw_bp_hydra_print do nothing");
            }
            else {
                MtbUtils.onBpHydraPrintSet(isChecked);
            }
        }
    }
