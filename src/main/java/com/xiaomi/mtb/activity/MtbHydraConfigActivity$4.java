package com.xiaomi.mtb.activity;

import android.view.View;

import com.xiaomi.mtb.MtbUtils;

/**
 * Passes the shared static hook agent and a fixed code to MtbUtils.modemSSR. Unlike reboot, it
 * shows no confirmation dialog.
 */
class MtbHydraConfigActivity$4 implements View.OnClickListener {
    final MtbHydraConfigActivity activity;

    MtbHydraConfigActivity$4(MtbHydraConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MtbHydraConfigActivity.log("btn_ssr click");
        MtbUtils.modemSSR(( MtbBaseActivity.mMtbHookAgent), -2147483635);
    }
}
