package com.xiaomi.mtb;

import android.widget.CompoundButton;

    /**
     * Same shape as the onPropSet listener, but it writes through onPropSetEx and takes its error
     * text from getPropSetExContext.
     */
    class MtbUtils$11 implements CompoundButton.OnCheckedChangeListener {
        final int rIdSw;
        final int resetType;
        final String strPropDef;
        final String strPropName;
        final String strPropOff;
        final String strPropOn;

        MtbUtils$11(int rIdSw, String strPropName, String strPropOn, String strPropOff,
                    String strPropDef, int resetType) {
            this.rIdSw = rIdSw;
            this.strPropName = strPropName;
            this.strPropOn = strPropOn;
            this.strPropOff = strPropOff;
            this.strPropDef = strPropDef;
            this.resetType = resetType;
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            MtbUtils.log("onCheckedChanged, rIdSw = " + this.rIdSw + ", isChecked = " + isChecked +
                ", strPropName = " + this.strPropName + ", strPropOn = " + this.strPropOn +
                ", strPropOff = " + this.strPropOff + ", strPropDef = " + this.strPropDef +
                ", resetType = " + this.resetType);
            // A toggle that arrives before the view is ready is only logged and reported. No
            // property is written.
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getPropSetExContext().
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, onCheckedChanged do nothing, rIdSw = " +
                        this.rIdSw);
            }
            else {
                MtbUtils.onPropSetEx(isChecked, this.strPropName, this.strPropOn,
                    this.strPropOff, this.strPropDef, this.resetType);
            }
        }
    }
