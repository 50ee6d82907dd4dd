package com.xiaomi.mtb;

import java.nio.ByteBuffer;

    public class MtbUtils$MtbDisplayMipiSpinnerView extends MtbUtils$MtbSpinnerViewBase {
        final MtbUtils mtbUtils;

        public MtbUtils$MtbDisplayMipiSpinnerView(MtbUtils utils) {
            super(utils);
            this.mtbUtils = utils;
        }

        public void onMtbSwitchSpinnerListenerItemSelected(int pos) {
            MtbUtils.log("onMtbSwitchSpinnerListenerItemSelected, pos = " + pos);
            // Message 116 carries the selected position. A null buffer is reported as failure and
            // the spinner is not refreshed.
            ByteBuffer buffer = MtbUtils.getMipiHookAgent().onHookCommonMsgSync(116, pos);
            if(buffer == null) {
                MtbUtils.log("MtbDisplayMipiSpinnerView, Maybe not support this hook interface");
                MtbUtils.onUpdateHookOptStatusView(false);
                return;
            }

            MtbUtils.onUpdateHookOptStatusView(true);
            this.onMtbSwitchSpinnerViewUpdate();
        }

        public void onMtbSwitchSpinnerViewUpdate() {
            MtbUtils.log("onMtbSwitchSpinnerViewUpdate");
            boolean featureOn = false;
            // The property falls back to "2" when unset.
            String mipiProp = MtbUtils.getMipiPropAgent().onHookPropGetSync("persist.vendor.radio.display_mipi",
                "2");
            // Reply layout for message 115: an int status, where 0 means success, then an int
            // feature state, read in that order.
            ByteBuffer buffer = MtbUtils.getMipiCommonAgent().onHookCommonMsgSync(115);
            if(buffer == null) {
                MtbUtils.log("MtbDisplayMipiSpinnerView, Maybe not support this hook interface");
                MtbUtils.onUpdateHookOptStatusView(false);
            }
            else {
                int ret = buffer.getInt();
                if(ret != 0) {
                    MtbUtils.log("MtbDisplayMipiSpinnerView, hook return fail, ret = " + ret);
                    MtbUtils.onUpdateHookOptStatusView(false);
                }
                else {
                    int featureState = buffer.getInt();
                    MtbUtils.log("MtbDisplayMipiSpinnerView, featureState = " + featureState);
                    // A nonzero state marks the feature on. When it is off but the property is
                    // "1", the mb22t2 text is shown before the spinner is initialized.
                    if(featureState != 0) {
                        featureOn = true;
                    }
                    else if("1".equals(mipiProp)) {
                        MtbUtils.mView.onUpdateOptStatusView(true, MtbUtils.getMipiContext().getResources().
                                getString(R.string.mb22t2));
                    }

                    this.onMtbSwitchSpinnerInitForProp(mipiProp, featureOn);
                }
            }
        }
    }
