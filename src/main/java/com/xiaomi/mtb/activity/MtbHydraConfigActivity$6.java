package com.xiaomi.mtb.activity;

import android.view.View;

/**
 * Refresh re-reads the feature state and switch views. The advanced items are left untouched.
 */
class MtbHydraConfigActivity$6 implements View.OnClickListener {
    final MtbHydraConfigActivity activity;

    MtbHydraConfigActivity$6(MtbHydraConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MtbHydraConfigActivity.log("btn_refresh click");
        activity.onRefreshView();
    }
}
