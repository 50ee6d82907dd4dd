package com.xiaomi.mtb;

import android.widget.CompoundButton;

    class MtbUtils$9 implements CompoundButton.OnCheckedChangeListener {
        MtbUtils$9() {
            super();
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getWenKongContext().
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, sw_wenkong do nothing");
            }
            else if(MtbUtils.wenKongStateSet(isChecked)) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getWenKongOnContext().
                        getResources().getString(R.string.onbtn));
            }
            else {
                MtbUtils.mView.onUpdateOptStatusView(true, MtbUtils.getWenKongOffContext().
                        getResources().getString(R.string.offbtn));
            }
        }
    }
