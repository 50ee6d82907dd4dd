package com.xiaomi.mtb;

import android.view.View;
import android.widget.AdapterView;

    /**
     * Item listener for spn_feature_switch. Selections made before view init completes are dropped
     * with a param_error status; the rest go to the owning spinner view.
     */
    class MtbUtils$MtbSpinnerViewBase$1 implements AdapterView.OnItemSelectedListener {
        final MtbUtils$MtbSpinnerViewBase spinnerView;

        MtbUtils$MtbSpinnerViewBase$1(MtbUtils$MtbSpinnerViewBase spinnerView) {
            super();
            this.spinnerView = spinnerView;
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getFeatureSwitchContext().
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, spn_feature_switch do nothing");
            }
            else {
                MtbUtils.log("spn_feature_switch, onItemSelected.");
                this.spinnerView.onMtbSwitchSpinnerListenerItemSelected(position);
            }
        }

        /**
         * Nothing selected needs no action beyond the log line.
         */
        public void onNothingSelected(AdapterView<?> parent) {
            MtbUtils.log("spn_feature_switch, onNothingSelected.");
        }
    }
