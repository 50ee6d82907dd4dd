/*
 * Click handler for the Hydra tool button: it logs the click, then asks the activity to open the
 * Hydra config screen, which happens only if the permission check passes.
 */
package com.xiaomi.mtb.activity;

import android.view.View;

class HydraToolListener implements View.OnClickListener {
    final MtbSmartTestConfigExtendActivity activity;

    HydraToolListener(MtbSmartTestConfigExtendActivity extendActivity) {
        activity = extendActivity;
    }

    @Override
    public void onClick(View v) {
        MtbSmartTestConfigExtendActivity.log("" + "onClick, btn_hydra_tool");
        activity.onStartMtbHydraConfigActivity();
    }
}
