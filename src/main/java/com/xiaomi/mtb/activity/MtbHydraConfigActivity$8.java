package com.xiaomi.mtb.activity;

import android.view.View;

/**
 * Fetches the debug info synchronously and writes it into the debug text view.
 */
class MtbHydraConfigActivity$8 implements View.OnClickListener {
    final MtbHydraConfigActivity activity;

    MtbHydraConfigActivity$8(MtbHydraConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MtbHydraConfigActivity.log("btn_hydra_debug_info_show onClick");
        activity.onDebugShow();
    }
}
