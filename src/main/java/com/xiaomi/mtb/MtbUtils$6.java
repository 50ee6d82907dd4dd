package com.xiaomi.mtb;

import android.widget.CompoundButton;
import android.widget.Switch;

    class MtbUtils$6 implements CompoundButton.OnCheckedChangeListener {
        final Switch sw;

        /**
         * Keeps the switch so it can be passed back when a toggle is refused.
         */
        MtbUtils$6(Switch sw) {
            super();
            this.sw = sw;
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getModemDiagContext().
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, sw_modem_diag do nothing");
                // Unlike most switches here, an early toggle also calls onModemDiagStateGet with
                // the captured switch.
                MtbUtils.onModemDiagStateGet(this.sw);
            }
            else {
                MtbUtils.onModemDiagStateSet(isChecked);
            }
        }
    }
