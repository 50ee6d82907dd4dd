package com.xiaomi.mtb;

import android.widget.CompoundButton;

    /**
     * Shared listener for property-backed switches. Each instance holds its switch id, property
     * name, on/off/default values and reset type, so one class serves many switches.
     */
    class MtbUtils$10 implements CompoundButton.OnCheckedChangeListener {
        final int rIdSw;
        final int resetType;
        final String strPropDef;
        final String strPropName;
        final String strPropOff;
        final String strPropOn;

        MtbUtils$10(int rIdSw, String strPropName, String strPropOn, String strPropOff,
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
            // Before view init completes, only an error status is shown and onPropSet is not
            // called, so the property keeps its current value.
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getPropSetContext().
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, onCheckedChanged do nothing, rIdSw = " +
                        this.rIdSw);
            }
            else {
                MtbUtils.onPropSet(isChecked, this.strPropName, this.strPropOn,
                    this.strPropOff, this.strPropDef, this.resetType);
            }
        }
    }
