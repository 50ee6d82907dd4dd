package com.xiaomi.mtb.activity;

import android.view.View;

/**
 * Runs the hydra check synchronously on the click; the result is shown in the status line.
 */
class MtbHydraConfigActivity$7 implements View.OnClickListener {
    final MtbHydraConfigActivity activity;

    MtbHydraConfigActivity$7(MtbHydraConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MtbHydraConfigActivity.log("btn_hydra_check onClick");
        activity.onHydraCheck();
    }
}
