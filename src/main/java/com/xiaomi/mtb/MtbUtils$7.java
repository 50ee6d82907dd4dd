package com.xiaomi.mtb;

import android.widget.CompoundButton;

    class MtbUtils$7 implements CompoundButton.OnCheckedChangeListener {
        MtbUtils$7() {
            super();
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getAsdivFixContext().
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, sw_asdiv_fix do nothing");
            }
            else {
                int antPosFixRet = MtbUtils.antPosFixSet(isChecked);
                // Result codes from antPosFixSet: 2 shows a literal failure text and 4 shows a
                // resource string from getAsdivFailContext. Any other value only logs and leaves
                // the status view as it is.
                if(2 == antPosFixRet) {
                    MtbUtils.mView.onUpdateOptStatusView(true, "Fail to set Ant Pos");
                }
                else if(4 == antPosFixRet) {
                    MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getAsdivFailContext().
                            getResources().getString(2131296591));
                }
                else {
                    MtbUtils.log("layout_asdiv_fix do nothing");
                }
            }
        }
    }
