package com.xiaomi.mtb;

import android.widget.CompoundButton;

    class MtbUtils$14 implements CompoundButton.OnCheckedChangeListener {
        MtbUtils$14() {
            super();
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getImsSwitchContext().
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, sw_ims_switch do nothing");
            }
            else if(MtbUtils.imsStateSet(isChecked)) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getImsOnContext().
                        getResources().getString(R.string.onbtn));
            }
            else {
                MtbUtils.mView.onUpdateOptStatusView(true, MtbUtils.getImsOffContext().
                        getResources().getString(R.string.offbtn));
            }
        }
    }
