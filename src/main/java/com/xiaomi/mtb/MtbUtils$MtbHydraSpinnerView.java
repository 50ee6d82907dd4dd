package com.xiaomi.mtb;

    public class MtbUtils$MtbHydraSpinnerView extends MtbUtils$MtbSpinnerViewBase {
        final MtbUtils mtbUtils;

        public MtbUtils$MtbHydraSpinnerView(MtbUtils utils) {
            super(utils);
            this.mtbUtils = utils;
        }

        public void onMtbSwitchSpinnerListenerItemSelected(int pos) {
            MtbUtils.log("onMtbSwitchSpinnerListenerItemSelected, pos = " + pos);
            // Spinner positions: 2 resets modem stats, 1 starts them, and any other value closes
            // them.
            if(2 == pos) {
                boolean resetRet = MtbUtils.getStatsResetAgent().resetModemStats();
                MtbUtils.log("resetModemStats ret = " + resetRet);
                if(!resetRet) {
                    // A failed reset shows reach_max_open_num; a successful one shows the reset
                    // text.
                    MtbUtils.mView.onUpdateOptStatusView(true, MtbUtils.getStatsResetContext().
                            getResources().getString(R.string.reach_max_open_num));
                }
                else {
                    MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.getStatsResetResultContext().
                            getResources().getString(R.string.reset));
                }
            }
            else {
                if(1 == pos) {
                    boolean startRet = MtbUtils.getStatsStartAgent().startModemStats();
                    MtbUtils.log("startModemStats ret = " + startRet);
                    MtbUtils.onUpdateHookOptStatusView(startRet);
                }
                else {
                    boolean closeRet = MtbUtils.getStatsCloseAgent().closeModemStats();
                    MtbUtils.log("closeModemStats ret = " + closeRet);
                    MtbUtils.onUpdateHookOptStatusView(closeRet);
                }
            }

            // After any action, the spinner is refreshed from the property and the sub-feature
            // views are rebuilt.
            this.onMtbSwitchSpinnerViewUpdate();
            MtbUtils.mView.initSubFeatureStateView();
        }

        public void onMtbSwitchSpinnerViewUpdate() {
            MtbUtils.log("onMtbSwitchSpinnerViewUpdate");
            if(!MtbUtils.checkMtbUtilParameters()) {
                MtbUtils.log("checkMtbUtilParameters failed");
                return;
            }

            // Spinner state comes from stats_switch, defaulting to "2", together with whether
            // modem feature 1 is supported.
            this.onMtbSwitchSpinnerInitForProp(MtbUtils.getStatsPropAgent().onHookPropGetSync("persist.vendor.radio.stats_switch",
                "2"), MtbUtils.getModemFeatureAgent().isModemFeatureSupported(1));
        }
    }
