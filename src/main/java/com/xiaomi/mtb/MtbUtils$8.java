package com.xiaomi.mtb;

import android.widget.CompoundButton;
import android.widget.Switch;

    class MtbUtils$8 implements CompoundButton.OnCheckedChangeListener {
        final Switch sw;

        MtbUtils$8(Switch sw) {
            super();
            this.sw = sw;
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getSarStateContext().
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, sw_asdiv_fix do nothing");
                // A refused toggle calls sarStateInit on the captured switch, then returns so that
                // sarStateSet is never reached.
                MtbUtils.sarStateInit(this.sw);
                return;
            }

            // Every branch returns, so exactly one status update follows each toggle.
            if(MtbUtils.sarStateSet(isChecked)) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getSarOnContext().
                        getResources().getString(2131296591));
                return;
            }

            MtbUtils.mView.onUpdateOptStatusView(true, MtbUtils.getSarOffContext().
                    getResources().getString(R.string.offbtn));
        }
    }
