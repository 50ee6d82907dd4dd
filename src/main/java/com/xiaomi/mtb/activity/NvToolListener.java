/*
 * Click handler for the NV tool button: it logs the click, then asks the activity to open the
 * NV/EFS config screen, which happens only if the permission check passes.
 */
package com.xiaomi.mtb.activity;

import android.view.View;

class NvToolListener implements View.OnClickListener {
    final MtbSmartTestConfigExtendActivity activity;

    NvToolListener(MtbSmartTestConfigExtendActivity extendActivity) {
        activity = extendActivity;
    }

    @Override
    public void onClick(View v) {
        MtbSmartTestConfigExtendActivity.log("" + "onClick, btn_nv_tool");
        activity.onStartMtbNvEfsConfigActivity();
    }
}
