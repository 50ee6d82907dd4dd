package com.xiaomi.mtb;

    /**
     * On a RIL reset or a modem SSR, the spinner is re-read from current state before the reset
     * status text is shown.
     */
    class MtbUtils$MtbSpinnerViewBase$2 extends MtbCallbackBase {
        final MtbUtils$MtbSpinnerViewBase spinnerView;

        MtbUtils$MtbSpinnerViewBase$2(MtbUtils$MtbSpinnerViewBase spinnerView) {
            super();
            this.spinnerView = spinnerView;
        }

        public void onRildRestEvent() {
            MtbUtils.log("onRildRestEvent");
            this.spinnerView.onMtbSwitchSpinnerViewUpdate();
            MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getRildResetContext().
                    getResources().getString(R.string.reset));
        }

        public void onModemSsrEvent() {
            MtbUtils.log("onModemSsrEvent");
            this.spinnerView.onMtbSwitchSpinnerViewUpdate();
            MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getModemSsrContext().
                    getResources().getString(R.string.reset));
        }
    }
